/*
 * Hands fixed advertising configuration to the shared library through the FuncAppImple interface.
 * Each getter returns one of the constants declared here, and the last three return R ids for the
 * free-version string, the ad container view and the app id string.
 */
package androidx.info.speedycalc;

import info.androidx.library.FuncAppImple;

public class FuncApp implements FuncAppImple  { 

	//http://images.ad-maker.info/apps/speeddentaku.html
	public final static String ADSURL = "http://images.ad-maker.info/apps/speeddentaku.html";
/**
 * Each constant here is returned unchanged by its matching getter below, so editing a value
 * changes what the library receives.
 */
public final static String ADINMOBI="YOUR_INMOBI_ID";
public final static String ADSITEID="YOUR_SITE_ID";
public final static String ADZONEID="YOUR_ZONE_ID";
public final static String ADVISION="YOUR_ADVISION_ID";
public final static String ADMOB="YOUR_ADMOB_UNIT_ID";
public final static int IMOBILE_mediaId=0;
public final static int IMOBILE_spotId=0;
public final static String SEARCHTERIA_ID="YOUR_SEARCHTERIA_ID";
public final static String MORAS_ID="YOUR_MORAS_ID";
public final static String MEDIBA="YOUR_MEDIBA_ID";
public final static String ADRESULT="YOUR_ADRESULT_ID";
public final static String AMOAD="YOUR_AMOAD_ID";
public final static String ADSTIR="YOUR_ADSTIR_ID";
public final static String AMAZON="";

public final static String NEND_APIKEY = "YOUR_NEND_APIKEY";
public final static int NEND_SPOTID = 0;

	public String getADSURL() {
	return ADSURL;
}
	
	public String getADSITEID() {
	return ADSITEID;
}
public String getADZONEID() {
	return ADZONEID;
}
public String getADVISION() {
	return ADVISION;
}
public String getADMOB() {
	return ADMOB;
}
public int getIMOBILE_mediaId(){
	return IMOBILE_mediaId;
}
public int getIMOBILE_spotId(){
	return IMOBILE_spotId;
}
public String getSEARCHTERIA_ID(){
	return SEARCHTERIA_ID;
}
public String getMORAS_ID(){
	return MORAS_ID;
}
public String getMEDIBA(){
	return MEDIBA;
}
public String getADRESULT() {
	return ADRESULT;
}
public String getAMOAD() {
	return AMOAD;
}
public String getADSTIR(){
	return ADSTIR;
}
public String getNEND_APIKEY(){
	return NEND_APIKEY;
}
public int getNEND_SPOTID(){
	return NEND_SPOTID;
}
public String getAmazon(){
	return AMAZON;
}
/**
 * Unlike the getters above, these three return generated resource ids rather than configured
 * values.
 */
public int getFree(){
	return R.string.FREE;
}

public int getAds(){
	return R.id.ads;
}
public int getAppid(){
	return R.string.appid;
}

}
