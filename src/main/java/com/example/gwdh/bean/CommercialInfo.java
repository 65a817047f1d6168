/*
 * One circle as JSONManager parses it; its id, name and coordinates all stay strings.
 */
package com.example.gwdh.bean;

/** A commercial circle. */
public class CommercialInfo {

	public String m_IntId;
	public String m_strName;
	public String m_strLat;
	public String m_strLng;

	public String getM_IntId() {
		return m_IntId;
	}

	public String getM_strName() {
		return m_strName;
	}

	public String getM_strLat() {
		return m_strLat;
	}

	public String getM_strLng() {
		return m_strLng;
	}

	/**
	 * SearchActivity's ArrayAdapter shows this name in each row.
	 */
	@Override
	public String toString() {
		return m_strName;
	}
}
