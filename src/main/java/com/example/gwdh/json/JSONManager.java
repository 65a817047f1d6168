/*
 * Turns each request into a flat string table that NetManager posts as a form body, and turns the
 * JSON reply back into a bean. The method entry set by each builder is what NetManager passes to
 * parse: rentList yields a RentInfoListEntity, and any other method a CommercialListEntity. The
 * builders are reached through one shared instance, while parse is static and keeps no state.
 */
package com.example.gwdh.json;

import com.example.gwdh.bean.BaseResult;
import com.example.gwdh.bean.CommercialInfo;
import com.example.gwdh.bean.CommercialListEntity;
import com.example.gwdh.bean.RentInfo;
import com.example.gwdh.bean.RentInfoListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/** Builds the parameters of each request and parses the server's JSON replies into beans. */
public class JSONManager {

	private static final JSONManager sJsonBuilder = new JSONManager();

	public static JSONManager getJsonBuilder() {
		return sJsonBuilder;
	}

	/**
	 * Hashtable rejects null values, so every argument must be non-null or put throws
	 * NullPointerException; all values travel as strings, e.g. page_index "1".
	 */
	public Hashtable<String, String> buildRentHouseList(String circle_id, String building_type,
			String page_index, String longitude, String latitude, String sort_type) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("method", "rentList");
		params.put("circle_id", circle_id);
		params.put("building_type", building_type);
		params.put("page_index", page_index);
		params.put("lng", longitude);
		params.put("lat", latitude);
		params.put("sort_type", sort_type);
		return params;
	}

	public Hashtable<String, String> buildCircleSearch(String keyword) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("method", "circleSearch");
		params.put("keyword", keyword);
		return params;
	}

	public static BaseResult parse(String method, String reply) throws JSONException {
		JSONObject json = new JSONObject(reply);
		// A missing or non-array data field leaves the list empty instead of failing, as in an
		// error reply carrying only code and msg.
		JSONArray data = json.optJSONArray("data");
		BaseResult result;
		if ("rentList".equals(method)) {
			RentInfoListEntity rents = new RentInfoListEntity();
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				RentInfo info = new RentInfo();
				// getString throws JSONException for a missing field, which fails the whole parse;
				// a number such as rent 4500 comes back as "4500".
				info.m_strName = item.getString("name");
				info.m_strAddress = item.getString("address");
				info.m_strRent = item.getString("rent");
				info.m_strDistance = item.getString("distance");
				rents.mRentInfoList.add(info);
			}
			result = rents;
		} else {
			CommercialListEntity circles = new CommercialListEntity();
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				CommercialInfo info = new CommercialInfo();
				info.m_IntId = item.getString("id");
				info.m_strName = item.getString("name");
				info.m_strLat = item.getString("lat");
				info.m_strLng = item.getString("lng");
				circles.mCommercialList.add(info);
			}
			result = circles;
		}
		// code is required and read last, so a reply without it throws even after data parsed.
		result.mCode = json.getInt("code");
		result.mMsg = json.optString("msg");
		return result;
	}
}
