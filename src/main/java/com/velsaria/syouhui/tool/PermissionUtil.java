package com.velsaria.syouhui.tool;

import android.content.pm.PackageManager;

/**
 * util for managing runtime permissions
 */
public abstract class PermissionUtil
{
	/**
	 * check if all permissions were granted
	 * @return returns true if all permissions were granted, otherwise returns false.
	 */
	public static boolean verifyPermissions(int[] grantResults)
	{
		// At least one result must be checked.
		if (grantResults.length < 1)
		{
			return false;
		}

		// Verify that each required permission has been granted, otherwise return false.
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}

		return true;
	}
}
