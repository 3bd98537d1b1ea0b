package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A task of the task guide; status "0" to do, "1" done, "2" gift received; clientStatus 1 once its details are loaded.
 */
@Table(name = "giftTask")
public class GiftTask {
	@Id(column = "id")
	String id;
	@Property(column = "title")
	String title;
	@Property(column = "gift")
	String gift;
	@Property(column = "status")
	String status;
	@Property(column = "content")
	String content;
	@Property(column = "description")
	String description;
	@Property(column = "clientStatus")
	int clientStatus;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getGift() {
		return gift;
	}

	public String getStatus() {
		return status;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public int getClientStatus() {
		return clientStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setClientStatus(int clientStatus) {
		this.clientStatus = clientStatus;
	}
}
