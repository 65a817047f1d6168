package com.example.gwdh.utils;

public class Constants {

	/** The server; here the stand-in stubs/RentServer.java on this machine. */
	public static final String SERVER_URL = "http://localhost:8086/gwdh";
}
