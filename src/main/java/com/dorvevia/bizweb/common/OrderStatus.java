/*
 * Turns integer order status codes into enum constants and gives each constant a Vietnamese
 * display label through toString. getEnumFromInt recognises codes 1 to 7 and 9 to 14. Any other
 * code falls back to CHO_XU_LY.
 */
package com.dorvevia.bizweb.common;

public enum OrderStatus
{
	CHO_XU_LY,
	CHO_THANH_TOAN,
	CHO_HOAN_THANH,
	CHO_XUAT_HANG,
	CHO_NHAN_HANG,
	CHUYEN_MOT_PHAN,
	HOAN_THANH,
	DA_CHUYEN_HET,
	HUY_DON_HANG,
	TU_CHOI_DON_HANG,
	HOAN_TRA_DON_HANG,
	DA_TIEP_NHAN,
	DE_NGHI_HUY;
	
	@Override
	public String toString() {
	    StringBuilder strBuilder = new StringBuilder();
	    // Every constant has its own case, so the builder is never left empty for a declared
	    // constant.
	    switch(this) {
		    case CHO_XU_LY:
		    	strBuilder.append("Chờ xử lý");
		        break;
		    case CHO_THANH_TOAN:
		    	strBuilder.append("Chờ thanh toán");
		    	break;
		    case CHO_HOAN_THANH:
		    	strBuilder.append("Chờ hoàn thành");
		    	break;
		    case CHO_XUAT_HANG:
		    	strBuilder.append("Chờ xuất hàng");
		    	break;
		    case CHO_NHAN_HANG:
		    	strBuilder.append("Chờ nhận hàng");
		    	break;
		    case CHUYEN_MOT_PHAN:
		    	strBuilder.append("Chuyển một phần");
		    	break;
		    case HOAN_THANH:
		    	strBuilder.append("Hoàn thành");
		    	break;
		    case DA_CHUYEN_HET:
		    	strBuilder.append("Đã chuyển hết");
		    	break;
		    case HUY_DON_HANG:
		    	strBuilder.append("Hủy đơn hàng");
		    	break;
		    case TU_CHOI_DON_HANG:
		    	strBuilder.append("Từ chối đơn hàng");
		    	break;
		    case HOAN_TRA_DON_HANG:
		    	strBuilder.append("Hoàn trả đơn hàng");
		    	break;
		    case DA_TIEP_NHAN:
		    	strBuilder.append("Đã tiếp nhận");
		    	break;
		    case DE_NGHI_HUY:
		    	strBuilder.append("Đề nghị hủy");
		    	break;
	    }
	    
	    return strBuilder.toString();
	}
	
	public static OrderStatus getEnumFromInt(int e)
	{
		OrderStatus os;
		// Code 8 has no case and lands in default like any unknown code. For example,
		// getEnumFromInt(8) and getEnumFromInt(0) both return CHO_XU_LY, the same result as code
		// 1.
		switch (e) {
		    case 1:
		    	os = CHO_XU_LY;
		        break;
		    case 2:
		    	os = CHO_THANH_TOAN;
		    	break;
		    case 3:
		    	os = CHO_HOAN_THANH;
		    	break;
		    case 4:
		    	os = CHO_XUAT_HANG;
		    	break;
		    case 5:
		    	os = CHO_NHAN_HANG;
		    	break;
		    case 6:
		    	os = CHUYEN_MOT_PHAN;
		    	break;
		    case 7:
		    	os = HOAN_THANH;
		    	break;
		    case 9:
		    	os = DA_CHUYEN_HET;
		    	break;
		    case 10:
		    	os = HUY_DON_HANG;
		    	break;
		    case 11:
		    	os = TU_CHOI_DON_HANG;
		    	break;
		    case 12:
		    	os = HOAN_TRA_DON_HANG;
		    	break;
		    case 13:
		    	os = DA_TIEP_NHAN;
		    	break;
		    case 14:
		    	os = DE_NGHI_HUY;
		    	break;
		    default:
		    	os = OrderStatus.CHO_XU_LY;
	    		break;
		}
		
		return os;
	}
}
