/*
 * Holds an image's source, alignment and size strings, defaulting to centred, middle and auto
 * sizes, and carries them across Android Parcels. getWidth and getHeight turn the size strings
 * into screen pixels through PdrUtil.
 */
package io.dcloud.feature.nativeObj;

import android.os.Parcel;
import android.os.Parcelable;

import io.dcloud.common.util.PdrUtil;

public class NativeImageDataItem implements Parcelable {
	
	String src;
	String horizontalAlign = "center";
	String verticalAlign = "middle";
	String width = "auto";
	String height = "auto";
	
	/**
	 * Reads the five strings in the order writeToParcel writes them; changing one order without
	 * the other would shift values into the wrong fields.
	 */
	protected NativeImageDataItem(Parcel in) {
        src = in.readString();
        horizontalAlign = in.readString();
        verticalAlign = in.readString();
        width = in.readString();
        height = in.readString();
    }

    public static final Creator<NativeImageDataItem> CREATOR = new Creator<NativeImageDataItem>() {
        @Override
        public NativeImageDataItem createFromParcel(Parcel in) {
            return new NativeImageDataItem(in);
        }

        @Override
        public NativeImageDataItem[] newArray(int size) {
            return new NativeImageDataItem[size];
        }
    };

	public NativeImageDataItem() {
		super();
	}

	// Returns -100 when the height is "auto"
	public int getHeight(int height, float scale) {
		// The match is case sensitive, so "AUTO" goes on to the conversion.
		if(this.height.equals("auto")) {
			return -100;
		}
		// The height argument is both the reference for a percentage and the result when the size
		// cannot be read.
		return PdrUtil.convertToScreenInt(this.height, height, height, scale);
	}
	
	// Returns -100 when the width is "auto"
	public int getWidth(int width, float scale) {
		if(this.width.equals("auto")) {
			return -100;
		}
		// As in getHeight, the width argument is both the percentage reference and the fallback.
		return PdrUtil.convertToScreenInt(this.width, width, width, scale);
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because only strings are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(src);
        dest.writeString(horizontalAlign);
        dest.writeString(verticalAlign);
        dest.writeString(width);
        dest.writeString(height);
	}

}
