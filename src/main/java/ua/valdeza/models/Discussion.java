/*
 * Holds one discussion record: its location, weather readings, culture and problem ids, creator
 * and several flags. It serves three roles at once: a DBFlow BaseModel, a map clustering item
 * placed at its latitude and longitude, and a Parcelable that Android can pass between components.
 * The Parcel constructor and writeToParcel must handle the same fields in the same order, because
 * a Parcel carries no field names. getProblem and getCulture do not cache anything; they resolve
 * the stored ids with a fresh query against the local database on every call.
 */
package ua.valdeza.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Discussion extends BaseModel implements ClusterItem, Parcelable {
    private long discussionId;

    private String description;
    private String lastAgrotechnicalAction;
    private String plantPredecessor;
    /**
     * Boxed Integer so that an unknown rainfall stays null instead of reading as 0. The two
     * temperature fields below follow the same rule, and the parcel code writes a presence byte
     * for each of them.
     */
    private Integer rainfall;
    private long cultureId;
    private long problemId;
    private long creatorId;
    private String creatorName;
    private long createDateUNIX;
    private long localityTypeId;
    /**
     * public is a Java keyword, so the field gets another name and Gson maps it to the JSON key
     * "public".
     */
    @SerializedName("public")
    private boolean isPublic;
    private boolean deleted;
    private int commentsAmount;
    private double latitude;
    private double longitude;
    private long expectedImageAmount;

    private Integer daytimeTemperature;
    private Integer nightTemperature;
    private String address;
    private String iconUrl;
    private boolean favorite;
    private boolean promo;

    private String facebookUrl;

    public Discussion() {
    }

    public long getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(long discussionId) {
        this.discussionId = discussionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLastAgrotechnicalAction() {
        return lastAgrotechnicalAction;
    }

    public void setLastAgrotechnicalAction(String lastAgrotechnicalAction) {
        this.lastAgrotechnicalAction = lastAgrotechnicalAction;
    }

    public String getPlantPredecessor() {
        return plantPredecessor;
    }

    public void setPlantPredecessor(String plantPredecessor) {
        this.plantPredecessor = plantPredecessor;
    }

    public Integer getRainfall() {
        return rainfall;
    }

    public void setRainfall(Integer rainfall) {
        this.rainfall = rainfall;
    }

    public long getCultureId() {
        return cultureId;
    }

    public void setCultureId(long cultureId) {
        this.cultureId = cultureId;
    }

    public long getProblemId() {
        return problemId;
    }

    public void setProblemId(long problemId) {
        this.problemId = problemId;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateDateUNIX() {
        return createDateUNIX;
    }

    public void setCreateDateUNIX(long createDateUNIX) {
        this.createDateUNIX = createDateUNIX;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getCommentsAmount() {
        return commentsAmount;
    }

    public void setCommentsAmount(int commentsAmount) {
        this.commentsAmount = commentsAmount;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Integer getDaytimeTemperature() {
        return daytimeTemperature;
    }

    public void setDaytimeTemperature(Integer daytimeTemperature) {
        this.daytimeTemperature = daytimeTemperature;
    }

    public Integer getNightTemperature() {
        return nightTemperature;
    }

    public void setNightTemperature(Integer nightTemperature) {
        this.nightTemperature = nightTemperature;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getLocalityTypeId() {
        return localityTypeId;
    }

    public void setLocalityTypeId(long localityTypeId) {
        this.localityTypeId = localityTypeId;
    }

    public long getExpectedImageAmount() {
        return expectedImageAmount;
    }

    public void setExpectedImageAmount(long expectedImageAmount) {
        this.expectedImageAmount = expectedImageAmount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    /**
     * Runs a query on each call for the Problem whose problemId equals this discussion's. DBFlow's
     * querySingle gives null when no row matches, so callers must handle a missing problem.
     */
    public Problem getProblem() {
        return new Select()
                .from(Problem.class)
                .where(Problem_Table.problemId.eq(problemId))
                .querySingle();
    }

    /**
     * Same lookup for the Culture row with this discussion's cultureId; it is null when the local
     * table has no such culture.
     */
    public Culture getCulture() {
        return new Select()
                .from(Culture.class)
                .where(Culture_Table.cultureId.eq(cultureId))
                .querySingle();
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    @Override
    public LatLng getPosition() {
        // Builds a new LatLng from the current fields each time it is called, so a later change to
        // latitude or longitude shows up the next time the clustering code reads the position.
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public String getTitle() {
        // Neither a title nor a snippet is provided, so the cluster item carries none of its own.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any mismatch would shift every
     * later value into the wrong field or type.
     */
    protected Discussion(Parcel in) {
        discussionId = in.readLong();
        description = in.readString();
        lastAgrotechnicalAction = in.readString();
        plantPredecessor = in.readString();
        // A byte of 0 means rainfall was null and no int follows. Otherwise an int follows:
        // rainfall 12 is written as byte 1 then int 12, and it is read back here as 12.
        if (in.readByte() == 0) {
            rainfall = null;
        } else {
            rainfall = in.readInt();
        }
        cultureId = in.readLong();
        problemId = in.readLong();
        creatorId = in.readLong();
        creatorName = in.readString();
        createDateUNIX = in.readLong();
        localityTypeId = in.readLong();
        // Each boolean travels as a single byte, where nonzero means true.
        isPublic = in.readByte() != 0;
        deleted = in.readByte() != 0;
        commentsAmount = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        if (in.readByte() == 0) {
            daytimeTemperature = null;
        } else {
            daytimeTemperature = in.readInt();
        }
        if (in.readByte() == 0) {
            nightTemperature = null;
        } else {
            nightTemperature = in.readInt();
        }
        // address, favorite and iconUrl come in this order, which differs from the declaration
        // order. writeToParcel uses the same sequence, so the two must be edited together.
        address = in.readString();
        favorite = in.readByte() != 0;
        iconUrl = in.readString();
        expectedImageAmount = in.readLong();
        promo = in.readByte() != 0;
        facebookUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that none of the parcelled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(discussionId);
        dest.writeString(description);
        dest.writeString(lastAgrotechnicalAction);
        dest.writeString(plantPredecessor);
        // A presence byte comes before each nullable Integer so the reader can tell null from a
        // real value: 0 alone for null, or 1 followed by the int.
        if (rainfall == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(rainfall);
        }
        dest.writeLong(cultureId);
        dest.writeLong(problemId);
        dest.writeLong(creatorId);
        dest.writeString(creatorName);
        dest.writeLong(createDateUNIX);
        dest.writeLong(localityTypeId);
        dest.writeByte((byte) (isPublic ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeInt(commentsAmount);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        if (daytimeTemperature == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(daytimeTemperature);
        }
        if (nightTemperature == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(nightTemperature);
        }
        // This tail must mirror the reads in the Parcel constructor: address, favorite, iconUrl,
        // expectedImageAmount, promo, facebookUrl.
        dest.writeString(address);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeLong(expectedImageAmount);
        dest.writeByte((byte) (promo ? 1 : 0));
        dest.writeString(facebookUrl);
    }

    @SuppressWarnings("unused")
    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel in) {
            return new Discussion(in);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };
}
