package com.example.gwdh.bean;

/** A listing; m_strDistance is in metres from the point sent with the request. */
public class RentInfo {

	public String m_strName;
	public String m_strAddress;
	public String m_strRent;
	public String m_strDistance;
}
