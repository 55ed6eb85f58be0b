/*
 * Ticket booking screen with a fixed-height header content and a list body. Its search menu item
 * opens an external flight search URL through EvsaFenTools.openURL rather than another screen.
 */
package com.evsafen.airport.activity;

import com.evsafen.airport.content.JieAirportOrderTicketHeaderContent;
import com.evsafen.airport.content.JieAirportOrderTicketListContent;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

public class JieAirportOrderTicketActivity extends JieUIActivity {

    private JieAirportOrderTicketHeaderContent orderTicketHeaderContent = null ;
    private JieAirportOrderTicketListContent orderTicketListContent = null ;

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);

        setTitle("預訂機票");

        // Set before the header content is added. Unlike the detail screen, this passes 120
        // directly, with no dp conversion.
        setHeaderContentHeight(120);
        orderTicketHeaderContent = new JieAirportOrderTicketHeaderContent();
        addHeaderContent(orderTicketHeaderContent);

        orderTicketListContent = new JieAirportOrderTicketListContent();
        addBodyContent(orderTicketListContent);

    }

    @Override
    protected void addToolbarMenu() {
        super.addToolbarMenu();
        addToolbarMenu("機票比價查詢",R.drawable.ic_search);
    }

    @Override
    protected void clickToolbarMenu(int position, String menuTitle) {
        super.clickToolbarMenu(position, menuTitle);

        // Matches the exact title, so only the item added in addToolbarMenu opens the link.
        if (menuTitle.equals("機票比價查詢")) {
            openSkyscannerURL();
        }

    }

    public void openSkyscannerURL() {
        String skyScannerString = "https://skyscanner.pxf.io/flight";
        EvsaFenTools.openURL(skyScannerString);
    }

}
