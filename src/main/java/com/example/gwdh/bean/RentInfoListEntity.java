/*
 * A rent-list reply: BaseResult's code and message plus the listings of one page.
 */
package com.example.gwdh.bean;

import java.util.ArrayList;

public class RentInfoListEntity extends BaseResult {

	public ArrayList<RentInfo> mRentInfoList = new ArrayList<RentInfo>();

	public ArrayList<RentInfo> getmRentInfoList() {
		return mRentInfoList;
	}
}
