package download.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The download library's beans: each travels in a Parcel as its serialized form.
 */
public abstract class CommonParcelable implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
}
