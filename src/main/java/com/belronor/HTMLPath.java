/*
 * Static path and app id constants for a local H5 app bundle on external storage.
 */
package com.belronor;

import android.os.Environment;

//HTML路径
public class HTMLPath {
	//本机路径
	public static String directPath=Environment.getExternalStorageDirectory().getPath()+"/Android/data/com.example.lenovo.myapplication";
	public static String H5_Path="/apps/H5C1D1F1B";
	public static String appId ="H5C1D1F1B";
}
