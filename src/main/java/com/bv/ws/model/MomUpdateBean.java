/*
 * Holds a list of address beans, so several orders' address changes travel as one object.
 */
package com.bv.ws.model;

import java.util.List;

public class MomUpdateBean {

	private List<MomShippingAddressBean> beanList;

	public List<MomShippingAddressBean> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<MomShippingAddressBean> beanList) {
		this.beanList = beanList;
	}
}
