/*
 * Serializable response holder with the same shape as AddActivityQmReponseBean: an id, a short URL
 * and a nested UniversalReponseBean giving the result code and message.
 */
package cd.qyqm.model;

import java.io.Serializable;

public class AddIntroductionQmReponseBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String shortUrl;
	/**
	 * Null until set.
	 */
	private UniversalReponseBean universalReponseBeans;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	public UniversalReponseBean getUniversalReponseBeans() {
		return universalReponseBeans;
	}

	public void setUniversalReponseBeans(UniversalReponseBean universalReponseBeans) {
		this.universalReponseBeans = universalReponseBeans;
	}
}
