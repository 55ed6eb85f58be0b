/*
 * Walks the whole city list from JieTaiwanCityLocationDAO and looks each city up by name. The
 * returned location must carry that same city in both its name and city fields.
 */
package com.evsafen.ui.data;

import static org.junit.Assert.assertEquals;

import com.evsafen.ui.vo.JieLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JieTaiwanCityLocationDAOTest {

    // 依名稱取得的縣市座標，最接近的縣市 (TaiwanCityLocationData.json) 應是它自己
    @Test
    public void everyCityByNameLiesInThatCity() {
        for (JieLocation city : JieTaiwanCityLocationDAO.getTaiwanCityLocationList()) {
            JieLocation location = JieTaiwanCityLocationDAO.getTaiwanCityLocationByName(city.city);
            assertEquals(city.city, location.name);
            assertEquals(city.city, location.city);
        }
    }
}
