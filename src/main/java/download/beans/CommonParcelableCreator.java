/*
 * Rebuilds a bean of the given class from the serialized form that CommonParcelable writes into
 * the Parcel.
 */
package download.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * The CREATOR of a CommonParcelable class: reads back the serialized bean.
 */
public class CommonParcelableCreator<T extends CommonParcelable> implements Parcelable.Creator<T> {
	private final Class<T> type;

	public CommonParcelableCreator(Class<T> type) {
		this.type = type;
	}

	@Override
	public T createFromParcel(Parcel source) {
		// type.cast throws ClassCastException if the Parcel holds an object of another class.
		return type.cast(source.readSerializable());
	}

	@SuppressWarnings("unchecked")
	@Override
	public T[] newArray(int size) {
		// Array.newInstance builds an array of the real element type, so the unchecked cast holds
		// at runtime.
		return (T[]) Array.newInstance(type, size);
	}
}
