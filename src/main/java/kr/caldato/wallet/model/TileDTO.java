/*
 * Describes one displayable item made of product text, prices, links, image lists, options and a
 * numeric id. Each constructor takes the next value of a class-wide counter as the id, so objects
 * created in one running JVM get increasing ids, and a copy gets a new id rather than the
 * source's. The String and list setters ignore null, so a value once set can be replaced but not
 * cleared through them. The item type arrives as a String code and is turned into a smaller int
 * before it is stored.
 */
package kr.caldato.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TileDTO implements Serializable {

	private static final long serialVersionUID = 4515725534143402345L;
	/**
	 * Static, so all instances share it and serialization does not write it; it starts again at 0
	 * whenever the class is loaded, and ids read back from a stream are not checked against it.
	 */
	private static long serialNum = 0;
	/**
	 * Defaults to 0, the same value that setItemType("1") produces.
	 */
	private int itemType  = 0;
	/**
	 * Assigned only in the constructors; no setter exists.
	 */
	private long id;
	private String productCode, productName, 
	productPrice, promotionPrice, 
	productTitle, productDescription;
	private String productMileage, 
	productAverage, numberOfReviews, isWishList, 
	url, productDetailUrl, mainImageUrl, productMediaUrl;
	private String ratingPoint;
	private ArrayList<String> itemImages, itemImagesColor;
	//글래스 옵션
	private String promotionType;
	//VR 옵션
	private String productImageType, productImageFormat;
	/**
	 * Has no getter or setter; only the copy constructor touches it, by reading the source
	 * object's field directly.
	 */
	private int [] colorOption;
	private String regDate;
	private String playerType;
	
	/**
	 * The counter is incremented before it is read, so the first instance gets id 1 and the next
	 * gets 2.
	 */
	public TileDTO(){
		increaseSerialNum();
		this.id = serialNum;
	}
	
	/**
	 * Makes a shallow copy. Both image lists and the colorOption array are shared with item, so a
	 * change to their contents through either object shows up in both. Fields are assigned
	 * directly rather than through the setters, so null values in item are copied as null.
	 */
	public TileDTO(TileDTO item){
		increaseSerialNum();
		this.id = serialNum;
		this.itemType = item.getItemType();
		this.productCode = item.getProductCode();
		this.productName = item.getProductName();
		this.productPrice = item.getProductPrice();
		this.promotionPrice = item.getPromotionPrice();
		this.productTitle = item.getProductTitle();
		this.productDescription = item.getDescription();
		this.productMileage = item.getProductMileage();
		this.productAverage = item.getProductAverage();
		this.numberOfReviews = item.getNumberOfReviews();
		this.isWishList = item.getIsWishList();
		this.url = item.getUrl();
		this.productDetailUrl = item.getProductDetailUrl();
		this.mainImageUrl = item.getMainImageUrl();
		this.productMediaUrl = item.getProductMediaUrl();
		this.ratingPoint = item.getRatingPoint();
		this.itemImages = item.getItemImages();
		this.itemImagesColor = item.getItemImagesColor();
		this.promotionType = item.getPromotionType();
		this.regDate = item.getRegDate();
		this.playerType = item.getPlayerType();
		this.productImageType = item.getProductImageType();
		this.productImageFormat = item.getProductImageFormat();
		this.colorOption = item.colorOption;
	}
	
	private static void increaseSerialNum(){
		serialNum++;
	}
	
	public long getId(){
		return this.id;
	}
	
	public int getItemType() {
		return this.itemType;
	}
	
	// Maps the server's 1-based type code to the internal 0-based item type
	public void setItemType(String itemType) {
		// For null or non-numeric text, such as "" or "x", this throws NumberFormatException
		// before itemType is changed.
		int value = Integer.parseInt(itemType);
		// Only codes 1, 2 and 3 are mapped. For example, "2" stores 1, while "4" or "0" leaves the
		// previous value in place.
		if (value == 1) {
			setItemType(0); //2d
		} else if (value == 2) {
			setItemType(1); //glass
		} else if (value == 3) {
			setItemType(2); //redata
		}
	}

	/**
	 * Stores any int without a range check and skips the code mapping done by the String overload.
	 */
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
	public String getProductCode() {
		return this.productCode;
	}

	/**
	 * A null argument is ignored and the old value is kept; every String setter below follows the
	 * same rule.
	 */
	public void setProductCode(String productCode) {
		if (productCode != null) {
			this.productCode = productCode;
		}
	}
	
	public String getProductName() {
		return this.productName;
	}

	public void setProductName(String productName) {
		if (productName != null) {
			this.productName = productName;
		}
	}
	
	public String getProductPrice() {
		return this.productPrice;
	}

	public void setProductPrice(String productPrice) {
		if (productPrice != null) {
			this.productPrice = productPrice;
		}
	}
	
	public String getProductTitle() {
		return this.productTitle;
	}

	public void setProductTitle(String productTitle) {
		if (productTitle != null) {
			this.productTitle = productTitle;
		}
	}
	
	public String getDescription() {
		return this.productDescription;
	}

	public void setDescription(String productDescription) {
		if (productDescription != null) {
			this.productDescription = productDescription;
		}
	}
	
	public String getProductMileage() {
		return this.productMileage;
	}

	public void setProductMileage(String productMileage) {
		if (productMileage != null) {
			this.productMileage = productMileage;
		}
	}
	
	public String getProductAverage() {
		return this.productAverage;
	}

	public void setProductAverage(String productAverage) {
		if (productAverage != null) {
			this.productAverage = productAverage;
		}
	}
	
	public String getNumberOfReviews() {
		return this.numberOfReviews;
	}

	public void setNumberOfReviews(String numberOfReviews) {
		if (numberOfReviews != null) {
			this.numberOfReviews = numberOfReviews;
		}
	}
	
	public String getPromotionPrice() {
		return this.promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		if (promotionPrice != null) {
			this.promotionPrice = promotionPrice;
		}
	}
	
	public String getIsWishList() {
		return this.isWishList;
	}

	public void setIsWishList(String isWishList) {
		if (isWishList != null) {
			this.isWishList = isWishList;
		}
	}
	
	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		if (url != null) {
			this.url = url;
		}
	}
	
	public String getProductDetailUrl() {
		return this.productDetailUrl;
	}

	public void setProductDetailUrl(String productDetailUrl) {
		if (productDetailUrl != null) {
			this.productDetailUrl = productDetailUrl;
		}
	}
	
	public String getMainImageUrl() {
		return this.mainImageUrl;
	}

	public void setMainImageUrl(String mainImageUrl) {
		if (mainImageUrl != null) {
			this.mainImageUrl = mainImageUrl;
		}
	}
	
	public String getProductMediaUrl() {
		return this.productMediaUrl;
	}

	public void setProductMediaUrl(String productMediaUrl) {
		if (productMediaUrl != null) {
			this.productMediaUrl = productMediaUrl;
		}
	}
	
	public String getRatingPoint() {
		return this.ratingPoint;
	}

	public void setRatingPoint(String ratingPoint) {
		if (ratingPoint != null) {
			this.ratingPoint = ratingPoint;
		}
	}
	
	public ArrayList<String> getItemImages() {
		return this.itemImages;
	}

	/**
	 * The list is kept by reference, not copied, and a null argument is ignored.
	 */
	public void setItemImages(ArrayList<String> itemImages) {
		if (itemImages != null) {
			this.itemImages = itemImages;
		}
	}
	
	public ArrayList<String> getItemImagesColor() {
		return this.itemImagesColor;
	}

	public void setItemImagesColor(ArrayList<String> itemImagesColor) {
		if (itemImagesColor != null) {
			this.itemImagesColor = itemImagesColor;
		}
	}
	
	public String getPlayerType() {
		return this.playerType;
	}

	public void setPlayerType(String playerType) {
		if (playerType != null) {
			this.playerType = playerType;
		}
	}
	
	public String getPromotionType() {
		return this.promotionType;
	}

	public void setPromotionType(String promotionType) {
		if (promotionType != null) {
			this.promotionType = promotionType;
		}
	}
	
	public String getProductImageType() {
		return this.productImageType;
	}

	public void setProductImageType(String productImageType) {
		if (productImageType != null) {
			this.productImageType = productImageType;
		}
	}

	public String getProductImageFormat() {
		return this.productImageFormat;
	}

	public void setProductImageFormat(String productImageFormat) {
		if (productImageFormat != null) {
			this.productImageFormat = productImageFormat;
		}
	}
	
	public String getRegDate() {
		return this.regDate;
	}

	public void setRegDate(String regDate) {
		if (regDate != null) {
			this.regDate = regDate;
		}
	}
}
