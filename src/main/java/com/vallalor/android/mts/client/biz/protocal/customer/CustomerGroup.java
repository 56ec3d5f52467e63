/*
 * A tree node for customer groups: an id, a display name and a list of child groups of the same
 * type. It is Parcelable, so a whole subtree can be passed between Android components.
 * writeToParcel writes id, name and then the children list. The private Parcel constructor reads
 * them back in that same order, so changing one order without the other breaks unparceling.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CustomerGroup implements Parcelable
{
	public CustomerGroup()
	{
		
	}
	
	public CustomerGroup(String id, String name, List<CustomerGroup> children)
	{
		this.id = id;
		this.name = name;
		this.children = children;
	}
	
	/**
	 * Copies references only, so the copy shares the source's children list object.
	 */
	public CustomerGroup(CustomerGroup group)
	{
		this.id = group.id;
		this.name = group.name;
		this.children = group.children;
	}
	
	public String id;
	public String name;
	public List<CustomerGroup> children;


	public static final Parcelable.Creator<CustomerGroup> CREATOR = new Creator<CustomerGroup>()
	{
		@Override
		public CustomerGroup createFromParcel(Parcel source)
		{
			return new CustomerGroup(source);
		}

		@Override
		public CustomerGroup[] newArray(int size)
		{
			return new CustomerGroup[size];
		}
	};

	private CustomerGroup(Parcel in)
	{
		id = in.readString();
		name = in.readString();
		// After unparceling, children is always a fresh ArrayList and never null, even before
		// readList fills it.
		children = new ArrayList<CustomerGroup>();
		in.readList(children, CustomerGroup.class.getClassLoader());
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag)
	{
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeList(children);
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * getGroup and setGroup read and write the name field.
	 */
	public String getGroup()
	{
		return name;
	}

	public void setGroup(String group)
	{
		this.name = group;
	}

	public List<CustomerGroup> getChildren()
	{
		return children;
	}

	public void setChildren(List<CustomerGroup> children)
	{
		this.children = children;
	}
}
