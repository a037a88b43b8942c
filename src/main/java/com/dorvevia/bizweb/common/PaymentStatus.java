/*
 * Payment states with Vietnamese labels from toString, and a lookup from integer codes 1 to 8 in
 * declaration order. Any other code maps to FAILED.
 */
package com.dorvevia.bizweb.common;

public enum PaymentStatus
{
	FAILED,
	CHARGED,
	CHARGEBACK,
	REFUND,
	PENDING,
	CANCELLED_REVERSAL,
	DENIED,
	COMPLETED;
	
	@Override
	public String toString() {
	    
		// Each constant has a case, so this starting empty string is always replaced.
		String s = "";
	    switch(this) {
		    case FAILED:
		    	s = "Thất bại";
		        break;
		    case CHARGED:
		    	s = "Đã thanh toán";
		    	break;
		    case CHARGEBACK:
		    	s = "Hủy thanh toán";
		    	break;
		    case REFUND:
		    	s = "Hoàn trả đơn hàng";
		    	break;
		    case PENDING:
		    	s = "Đang chờ";
		    	break;
		    case CANCELLED_REVERSAL:
		    	s = "Hủy bỏ";
		    	break;
		    case DENIED:
		    	s = "Từ chối";
		    	break;
		    case COMPLETED:
		    	s = "Hoàn thành";
		    	break;
	    }
	    
	    return s;
	}
	
	public static PaymentStatus getEnumFromInt(int e)
	{
		PaymentStatus ps;
		switch (e) {
		    case 1:
		    	ps = FAILED;
		        break;
		    case 2:
		    	ps = CHARGED;
		    	break;
		    case 3:
		    	ps = CHARGEBACK;
		    	break;
		    case 4:
		    	ps = REFUND;
		    	break;
		    case 5:
		    	ps = PENDING;
		    	break;
		    case 6:
		    	ps = CANCELLED_REVERSAL;
		    	break;
		    case 7:
		    	ps = DENIED;
		    	break;
		    case 8:
		    	ps = COMPLETED;
		    	break;
		    // Unknown codes such as 0 or 9 return FAILED, which callers cannot tell apart from a
		    // real code 1.
		    default:
		    	ps = FAILED;
	    		break;
		}
		
		return ps;
	}
}
