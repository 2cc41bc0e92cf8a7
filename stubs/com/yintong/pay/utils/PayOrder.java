// Stand-in for the Yintong (LianLian) pay SDK (not served by any registry): the order bean the server's data fills.
package com.yintong.pay.utils;

import java.io.Serializable;

/** The pay order; field names are the order's JSON keys. */
public class PayOrder implements Serializable {
	/**
	 * A bare bean with no getters or setters; BaseHelper reads the fields by reflection.
	 */
	private String oid_partner, busi_partner, no_order, dt_order, name_goods, info_order, money_order,
			notify_url, valid_order, sign_type, sign, risk_item, user_id, id_type, id_no, acct_name,
			card_no, no_agree, flag_modify;
}
