// 替身：代替 Vpon SDK 內部的 pelvarix.RequestParams（廣告請求參數）
// 只保存 VponAdRequest.kt 會讀回的值；替身不送出請求，其餘的值不需保存
package pelvarix;

import android.location.Location;
import android.view.View;

import com.evrerio.ads.VponAdRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RequestParams {

    private Set<String> keywords = new HashSet<String>();
    private Set<String> testDevices = new HashSet<String>();
    private boolean autoRefresh = false;
    private Date birthday = null;
    private VponAdRequest.Gender gender = null;
    private Location location = null;

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    public void addKeywords(Set<String> keywords) {
        this.keywords.addAll(keywords);
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    public void addTestDevices(Set<String> deviceIds) {
        testDevices.addAll(deviceIds);
    }

    public Set<String> getTestDevices() {
        return testDevices;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setGender(VponAdRequest.Gender gender) {
        this.gender = gender;
    }

    public VponAdRequest.Gender getGender() {
        return gender;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void addContentData(String key, Object value) {
    }

    public void setContentData(HashMap<String, Object> contentData) {
    }

    public void setContentUrl(String contentUrl) {
    }

    public void addFriendlyObstruction(View obstructView, VponAdRequest.FriendlyObstructionPurpose purpose, String description) {
    }

    public void setMaxAdContentRating(String maxAdContentRating) {
    }

    public void setTagForUnderAgeOfConsent(int tagForUnderAgeOfConsent) {
    }

    public void setTagForChildDirectedTreatment(int tagForChildDirectedTreatment) {
    }
}
