/*
 * Holds the body-worn status as three Bundle entries: the enabled flag, the hotspot state text and
 * the discovery flag. It crosses process boundaries by writing that one Bundle to a Parcel.
 * BodyWornManager writes it through the package-private setters, and readers use the public
 * getters and the copy constructor.
 */
package com.lorrevel.androidencoder.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorrevel.androidstudiocommon.network.WifiApManager.ApState;

/**
 * <p>
 * Stores the last known bodyworn state of the service.
 */

public class EncoderState implements Parcelable
{


	public static final Creator<EncoderState> CREATOR = new Creator<EncoderState>()
	{
		@Override
		public EncoderState createFromParcel(Parcel in)
		{
			return new EncoderState(in);
		}

		@Override
		public EncoderState[] newArray(int size)
		{
			return new EncoderState[size];
		}
	};

	private final Bundle bundle;

	/**
	 * Starting from defaults gives getWifiState a stored value to parse.
	 */
	EncoderState()
	{
		bundle = new Bundle();
		resetDefaults();
	}

	/**
	 * Reads back exactly the Bundle that writeToParcel wrote and applies no defaults.
	 */
	protected EncoderState(Parcel in)
	{
		bundle = in.readBundle();
	}

	public EncoderState(EncoderState state)
	{
		// The Bundle copy holds only booleans and a string, so the two objects change
		// independently afterwards.
		this.bundle = new Bundle(state.bundle);
	}

	void resetDefaults()
	{
		setEnabled(false);

		setWifiState(ApState.DISABLED);
		setDiscoveryEnabled(false);
	}

	void setWifiState(ApState state)
	{
		bundle.putString("PARAM_WifiState", state.toString());
	}

	void setEnabled(boolean enabled)
	{
		bundle.putBoolean("PARAM_boolean_ENABLED", enabled);
	}

	void setDiscoveryEnabled(boolean enabled)
	{
		bundle.putBoolean("PARAM_boolean_DISCOVERY_ENABLED", enabled);
	}

	public boolean isEnabled()
	{
		return bundle.getBoolean("PARAM_boolean_ENABLED", false);
	}

	public ApState getWifiState()
	{
		// The state is stored with toString and parsed with valueOf, so this works only while
		// ApState's toString returns the constant name. valueOf throws if the entry is missing.
		return ApState.valueOf(bundle.getString("PARAM_WifiState"));
	}

	public boolean isDiscoveryEnabled()
	{
		return bundle.getBoolean("PARAM_boolean_DISCOVERY_ENABLED", false);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeBundle(bundle);
	}
}
