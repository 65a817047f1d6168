/*
 * A circle-search reply: BaseResult's code and message plus the parsed circles.
 */
package com.example.gwdh.bean;

import java.util.ArrayList;

public class CommercialListEntity extends BaseResult {

	public ArrayList<CommercialInfo> mCommercialList = new ArrayList<CommercialInfo>();
}
