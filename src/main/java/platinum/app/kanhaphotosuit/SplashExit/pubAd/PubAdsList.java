/*
 * Holds one publisher ad entry as strings filled through setters, each left null until it is set.
 * SplashActivity reads the name, description, image and URL of the first entry to fill its native
 * ad view.
 */
package platinum.app.kanhaphotosuit.SplashExit.pubAd;

/**
 * One entry of the publisher's own ads.
 */
public class PubAdsList {
    private String adsAppName;
    private String adsAppUrl;
    private String adsAppImage;
    private String adsInterstitial;
    private String adsNative;
    private String adsBanner;
    private String adsDescription;

    public String getAdsAppName() {
        return adsAppName;
    }

    public void setAdsAppName(String adsAppName) {
        this.adsAppName = adsAppName;
    }

    public String getAdsAppUrl() {
        return adsAppUrl;
    }

    public void setAdsAppUrl(String adsAppUrl) {
        this.adsAppUrl = adsAppUrl;
    }

    public String getAdsAppImage() {
        return adsAppImage;
    }

    public void setAdsAppImage(String adsAppImage) {
        this.adsAppImage = adsAppImage;
    }

    public void setAdsInterstitial(String adsInterstitial) {
        this.adsInterstitial = adsInterstitial;
    }

    public void setAdsNative(String adsNative) {
        this.adsNative = adsNative;
    }

    public void setAdsBanner(String adsBanner) {
        this.adsBanner = adsBanner;
    }

    public String getAdsDescription() {
        return adsDescription;
    }

    public void setAdsDescription(String adsDescription) {
        this.adsDescription = adsDescription;
    }
}
