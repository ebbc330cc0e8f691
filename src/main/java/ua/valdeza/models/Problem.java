/*
 * Holds one problem entry with an id, name, color string and ordering value, plus a localityTypeId
 * that @ColumnIgnore keeps out of persistence.
 */
package ua.valdeza.models;

import com.raizlabs.android.dbflow.annotation.ColumnIgnore;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Problem extends BaseModel {

	/**
	 * Named int constants with values 0 through 5; nothing in this class reads or stores them.
	 */
	public static final int DISEASE = 0;
	public static final int GROWTH = 1;
	public static final int INSECTS = 2;
	public static final int UNDEFINED = 3;
	public static final int WEATHER = 4;
	public static final int WEED = 5;

	private long problemId;
	/**
	 * Because it is ignored, this value lives only in memory and is never written to or read back
	 * from the table.
	 */
	@ColumnIgnore
	private long localityTypeId;
	private long ordering;
	private String name;
	private String color;

	public long getProblemId() {
		return problemId;
	}

	public void setProblemId(long problemId) {
		this.problemId = problemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLocalityTypeId() {
		return localityTypeId;
	}

	public void setLocalityTypeId(long localityTypeId) {
		this.localityTypeId = localityTypeId;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public long getOrdering() {
		return ordering;
	}

	public void setOrdering(long ordering) {
		this.ordering = ordering;
	}
}
