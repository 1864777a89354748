/*
 * One class serves as both the response envelope (code, msg, list) and each list entry (id, name,
 * total), so the list holds instances of this same type, as in the JSON sample.
 */
package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;
import java.util.List;

public class CheckBookInfo implements Serializable{
	/**
	 * {
    "code": "0",
    "msg": "",
    "list": [
        {
            "id": "1",
            "name": "我的预约啊",
            "total": "1"
        }
    ]
}
	 */
	private String code;
	private String msg;
	/**
	 * In the sample, entries carry only id, name and total, so their own code, msg and list stay
	 * null.
	 */
	private List<CheckBookInfo> list;
	private String id;
	private String name;
	private String total;

	public String getCode() { return code; }
	public String getMsg() { return msg; }
	public List<CheckBookInfo> getList() { return list; }
	public String getId() { return id; }
	public String getName() { return name; }
	public String getTotal() { return total; }
}
