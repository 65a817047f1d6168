package com.example.gwdh.utils;

import com.example.gwdh.bean.CommercialInfo;
import com.example.gwdh.bean.RentInfo;

public class DataManager {

	/** The listing the detail screens show. */
	public static RentInfo rentInfo;
	/** The commercial circle chosen in SearchActivity. */
	public static CommercialInfo commercialInfo;
	/** The building type: 1 office, 2 shop. */
	public static int current_rent_type = 1;
}
