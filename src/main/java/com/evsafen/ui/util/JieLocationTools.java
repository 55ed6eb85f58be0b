package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.vo.JieLocation;

import java.util.Locale;

/**
 * All state is static and shared by every caller.
 */
public class JieLocationTools {
	/**
	 * Default point until a fix succeeds; getUserLocationSuccess then overwrites this same object
	 * in place.
	 */
	public static JieLocation userLocation = new JieLocation("台北車站", "臺北市", 25.047564299999994, 121.51696270000001);
	public static final String TYPE_LAST_LOCATION = "lastLocation";
	public static final String TYPE_CHANGED_LOCATION = "changedLocation";
	private static LocationListener locationListener;
	private static LocationManager locationManager;

	/**
	 * Order is enable location, then GPS, then network, then best provider. The first success ends
	 * the chain. Because the GPS listener stays registered, response can still be reached again
	 * after a fallback has already answered.
	 */
	public static void getLocation(JieResponse response) {
		EvsaFenTools.enableLocation(new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				getGPSLocation(new JieResponse() {
					@Override
					public void onSuccess(Object result, JiePassObject passObject) {
						// result is TYPE_LAST_LOCATION or TYPE_CHANGED_LOCATION, not a Location;
						// the coordinates are read from userLocation.
						response.onSuccess(result);
					}

					@Override
					public void onFailure(String failMessage, JiePassObject passObject) {
						getNetWorkLocation(new JieResponse() {
							@Override
							public void onSuccess(Object result, JiePassObject passObject) {
								response.onSuccess(result);
							}

							@Override
							public void onFailure(String failMessage, JiePassObject passObject) {
								getBestLocation(new JieResponse() {
									@Override
									public void onSuccess(Object result, JiePassObject passObject) {
										response.onSuccess(result);
									}

									@Override
									public void onFailure(String failMessage, JiePassObject passObject) {
										response.onFailure(failMessage);
									}
								});
							}
						});
					}
				});
			}

			@Override
			public void onFailure(String failMessage, JiePassObject passObject) {
				response.onFailure(failMessage);
			}
		});
	}
	
	/**
	 * 透過GPS取得目前座標
	 */
	private static void getGPSLocation(final JieResponse response) {
		try {
			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);

			// GPS requires the fine permission; the network path below needs only the coarse one.
			if (!EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
				JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
				response.onFailure("請開啟允許存取位置權限");
				return;
			}

			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				JiePrint.print("GPS無法定位");
				response.onFailure("GPS無法定位");
				return;
			}

			// Get the last known location, and if a location is known for this provider,
			// then update the location reference so that it can be used elsewhere
			Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Whether or not a last fix exists, the listener below is still registered, so a later
			// fix can still report success.
			if (lastKnownLocation != null) {
				JiePrint.print("GPS最後位置 = " + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
				getUserLocationSuccess(TYPE_LAST_LOCATION, lastKnownLocation, response);
			} else {
				JiePrint.print("GPS定位失敗");
				response.onFailure("GPS定位失敗");
			}

			// Register the listener with the Location Manager to receive location updates
			if (locationListener != null) locationManager.removeUpdates(locationListener);
			locationListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
					JiePrint.print("GPS無法定位");
					// Reporting failure here reruns the network fallback in getLocation.
					response.onFailure("GPS無法定位");
				}

				@Override
				public void onLocationChanged(Location location) {
					JiePrint.print("GPS更新位置 = " + location.getLatitude() + "," + location.getLongitude());
					getUserLocationSuccess(TYPE_CHANGED_LOCATION, location, response);
				}
			};
			// Updates arrive at most every 60 s and only after a move of 10 m.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 10, locationListener);

		} catch (Exception e) {
			JiePrint.print(e);
			response.onFailure("GPS定位失敗");
		}
	}

	/**
	 * 透過NetWork取得目前座標
	 */
	private static void getNetWorkLocation(final JieResponse response) {
		try {

			if(!EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
				JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
				response.onFailure("請開啟允許存取位置權限");
				return;
			}

			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);

			String locationProvider = LocationManager.NETWORK_PROVIDER;

			if (!locationManager.isProviderEnabled(locationProvider)) {
				JiePrint.print("Network provider disable");
				response.onFailure("無法定位");
				return;
			}

			// Get the last known location, and if a location is known for this provider,
			// then update the location reference so that it can be used elsewhere
			Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
			if (lastKnownLocation != null) {
				JiePrint.print("last known location form " + locationProvider + " provider = " + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
				getUserLocationSuccess(TYPE_LAST_LOCATION, lastKnownLocation, response);
			} else {
				JiePrint.print("Network provider get location fail");
				response.onFailure("定位失敗");
			}
		} catch (Exception e) {
			JiePrint.print(e);
			response.onFailure("定位失敗");
		}
	}

	private static void getBestLocation(final JieResponse response) {
		try {

			// Unlike the GPS and network paths, this one needs both permissions.
			if(!(EvsaFenTools.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && EvsaFenTools.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))) {
				JiePrint.print("requires ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission");
				response.onFailure("請開啟允許存取位置權限");
				return;
			}

			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			// true limits the choice to enabled providers. It returns null when none is enabled,
			// and that case is handled below.
			String locationProvider = locationManager.getBestProvider(criteria, true);


			// Get the last known location, and if a location is known for this provider,
			// then update the location reference so that it can be used elsewhere
			Location lastKnownLocation = locationProvider != null ? locationManager.getLastKnownLocation(locationProvider) : null;
			if (lastKnownLocation != null) {
				JiePrint.print("last known location form best provider = " + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude());
				getUserLocationSuccess(TYPE_LAST_LOCATION, lastKnownLocation, response);
			} else {
				JiePrint.print("Best provider get location fail");
				response.onFailure("定位失敗");
			}
		} catch (Exception e) {
			JiePrint.print(e);
			response.onFailure("定位失敗");
		}
	}

	/**
	 * Only the GPS listener is removed; the network and best-provider paths read a last known fix
	 * and register nothing.
	 */
	public static void stopUpdate() {
		JiePrint.print("GPS停止更新");
		if(locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * Overwrites the shared userLocation. city comes from the nearest Taiwan city, or falls back
	 * to the same label as name.
	 */
	private static void getUserLocationSuccess(String locationType, Location location, JieResponse response) {
		userLocation.name = "您的位置";
		userLocation.lat = location.getLatitude();
		userLocation.lng = location.getLongitude();

		JieLocation checkInLocation = JieTaiwanCityLocationDAO.getNearestTaiwanCityLocation(userLocation);

		if(checkInLocation != null) {
			userLocation.city = checkInLocation.city;
		} else {
			userLocation.city = "您的位置";
		}

		response.onSuccess(locationType);
	}

	public static double getDistanceFromUser(double targetLatitude, double targetLongitude) {
		return getDistanceBetween(userLocation.lat, userLocation.lng, targetLatitude, targetLongitude);
	}
	
	/**
	 * method used to get geographic distance between the target latitude and the target longitude <br/>
	 * s = 2 * Radius * asin(root(hav(Latitude1 - Latitude2) + cos(Latitude1) * cos(Latitude2) * hav(Longitude1 - Longitude2))) <br/>
	 * hav(Seta) = (1 - cos(seta)) / 2 = (sin(seta / 2)) ^ 2
	 * @param latitude1				the first latitude
	 * @param longitude1			the first longitude
	 * @param latitude2				the second latitude
	 * @param longitude2			the second longitude
	 * @return						the geographic distance between the target latitude and the target longitude <br/>
	 */
	public static double getDistanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
		// Returns kilometres even though r is in metres. For example, points one degree of
		// latitude apart on one meridian give 6371004 × 0.017453 / 1000 ≈ 111.2.
		double distance = 0;				//geographic distance
		double r = 6371004;					//Radius, unit m
		
		//Convert latitude and longitude to radian value
		double x = latitude1 * (Math.PI / 180);
		double y = latitude2 * (Math.PI / 180);
		// 2 - 2(cos x cos y cos Δlng + sin x sin y) is the squared chord, so asin(chord / 2) is
		// half the central angle. 2r times that gives the arc length.
		distance = 2 * r * Math.asin(Math.sqrt(2 - Math.cos(x) * 2 * Math.cos(y) * Math.cos(longitude1 * (Math.PI / 180) - longitude2 * (Math.PI / 180)) - Math.sin(x) * 2 * Math.sin(y)) / 2) / 1000;

		//If the conversion result is not a number, set the distance to zero
		if((distance + "").equals("NaN")) {
			distance = 0;
		}
		return distance;
	}
	
	/**
	 * method used to get distance string between two points <br/>
	 * example： 約1.2公里
	 * @param latitude1				the first latitude
	 * @param longitude1			the first longitude
	 * @param latitude2				the second latitude
	 * @param longitude2			the second longitude
	 * @return						the distance string
	 */
	public static String getDistanceStringBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
		double distance = getDistanceBetween(latitude1, longitude1, latitude2, longitude2);
		
		return getDistanceString(distance);
	}
	
	/**
	 * method used to get distance and walk time string between two points <br/>
	 * example： 約1.2公里(步行18分鐘)
	 * @param latitude1				the first latitude
	 * @param longitude1			the first longitude
	 * @param latitude2				the second latitude
	 * @param longitude2			the second longitude
	 * @return						the distance and walk time string
	 */
	public static String getDistanceAndWalkTimeStringBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
		double distance = getDistanceBetween(latitude1, longitude1, latitude2, longitude2);
		
		return getDistanceAndWalkTimeString(distance);
	}
	
	/**
	 * method used to get distance and walk time string <br/>
	 * example： 約1.2公里(步行18分鐘)
	 * @param distance				the distance
	 * @return						the distance and walk time string
	 */
	public static String getDistanceAndWalkTimeString(double distance) {
		String distanceString = getDistanceString(distance);
		
		// Walk time is added only below 10 km; exactly 10 gives "約10.00公里" alone.
		if(distance < 10) {
			return getDistanceString(distance) + getWalkTimeString(distance);
		} else {
			return distanceString;
		}
	}
	
	/**
	 * method used to get string value from distance <br/>
	 * example： 約1.2公里
	 * @param distance				the distance
	 * @return						the string of distance
	 */
	public static String getDistanceString(double distance) {
		// Input is in kilometres. Above 10 gives "大於10公里". Below 1 gives metres, e.g. 0.35 →
		// "約350.0公尺". Otherwise it uses two decimals, e.g. 1.234 → "約1.23公里". The default locale
		// may use a comma as the decimal mark.
		String distanceString = "約" + String.format(Locale.getDefault(), "%1$.2f", distance) + "公里";

		if(distance > 10) {
			distanceString = "大於10公里";
		} else if(distance < 1) {
			distanceString = "約" + String.format(Locale.getDefault(), "%1$.1f", (distance * 1000)) + "公尺";
		}

		return distanceString;
	}
	
	/**
	 * method used to get string value from distance <br/>
	 * @param distance				the distance
	 * @return						the string of distance
	 */
	public static String getWalkTimeString(double distance) {
		// Assumes 15 minutes per kilometre, truncated: 2.0 → 30, 0.5 → 7.
		String walkTimeString = "(步行" + ((int) (distance * 15f)) + "分鐘)";
		return walkTimeString;
	}
}
