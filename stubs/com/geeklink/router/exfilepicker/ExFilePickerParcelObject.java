/*
 * Stand-in for com.geeklink.router.exfilepicker.ExFilePickerParcelObject, part of an outside file
 * picker that is not served in this package or API (the only served picker, ru.bartwell:exfilepicker
 * 2.1, has another package and API). Written from its caller (EditMain.onActivityResult, request 26):
 * the picked files are path + names.get(i) for i < count, path being the folder with a trailing "/".
 * ExFilePickerActivity returns it under the extra named by this class's canonical name.
 */
package com.geeklink.router.exfilepicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExFilePickerParcelObject implements Parcelable {

	public String path;
	public ArrayList<String> names;
	public int count;

	public ExFilePickerParcelObject(String path, ArrayList<String> names, int count) {
		this.path = path;
		this.names = names;
		this.count = count;
	}

	private ExFilePickerParcelObject(Parcel in) {
		path = in.readString();
		names = in.createStringArrayList();
		count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeStringList(names);
		dest.writeInt(count);
	}

	public static final Parcelable.Creator<ExFilePickerParcelObject> CREATOR = new Parcelable.Creator<ExFilePickerParcelObject>() {
		public ExFilePickerParcelObject createFromParcel(Parcel in) {
			return new ExFilePickerParcelObject(in);
		}

		public ExFilePickerParcelObject[] newArray(int size) {
			return new ExFilePickerParcelObject[size];
		}
	};
}
