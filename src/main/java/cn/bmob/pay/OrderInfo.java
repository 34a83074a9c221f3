/*
 * Holds one queried order. BmobPay.queryPay takes orderId from its own argument and fills money,
 * orderState, stateCode, time and cardType from the reply keys y, s, cs, h and c.
 */
package cn.bmob.pay;

public class OrderInfo {

	private String orderId;
	private int money;
	/**
	 * Both orderState and stateCode are integers taken directly from the server's reply, without
	 * any conversion.
	 */
	private int orderState;
    private int stateCode;
	private String time;
	private String cardType;
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public int getOrderState() {
		return orderState;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public int getStateCode() {
		return stateCode;
	}
	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
}
