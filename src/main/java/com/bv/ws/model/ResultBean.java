package com.bv.ws.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Result of a call to the MOM order service. Its JSON keys are capitalised, as in QueryResultBean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultBean {

	/**
	 * "00000" means success in the tests. ignoreUnknown lets replies that have extra keys still
	 * map.
	 */
	@JsonProperty(value = "ErrCode")
	private String errCode;

	@JsonProperty(value = "ErrMessage")
	private String errMessage;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}
}
