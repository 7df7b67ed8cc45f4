package com.obdera.app.info;

/**
 * One row of NOTE_INFO (NoteDao): its properties hold the table's columns in the DAO's column order.
 */
public class ProductInfo {
	private String productId, productName, productType, price, currency, discount, startTime, endTime, description, coverUrl, tags, category, status;

	public String getProductId() { return productId; }
	public void setProductId(String productId) { this.productId = productId; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
	public String getProductType() { return productType; }
	public void setProductType(String productType) { this.productType = productType; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public String getDiscount() { return discount; }
	public void setDiscount(String discount) { this.discount = discount; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getCoverUrl() { return coverUrl; }
	public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
	public String getTags() { return tags; }
	public void setTags(String tags) { this.tags = tags; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
