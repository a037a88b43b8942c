/*
 * Turns the raw JSON reply for an action into the matching ServerResponse subtype. A shared
 * instance owns a static map from action name to DelegateFunction, filled when the instance is
 * first built. Each delegate casts its first argument to the response string and parses it with
 * ResponseUtils.getResponse into a fixed class such as LoginResponse or CountResponse.
 * processResponse looks the action up, runs the delegate or falls back to a plain ServerResponse,
 * and turns an IllegalStateException during parsing into a fixed error response. getInstance has
 * to run before mFunctionMap is read directly, since the map is built from the constructor.
 */
package com.dorvevia.bizweb.services;

import android.content.Context;

import com.dorvevia.bizweb.common.Constants;
import com.dorvevia.bizweb.common.MessageObject;
import com.dorvevia.bizweb.common.ResponseUtils;
import com.dorvevia.bizweb.entities.response.AppVerResponse;
import com.dorvevia.bizweb.entities.response.ContactDetailResponse;
import com.dorvevia.bizweb.entities.response.ContactsResponse;
import com.dorvevia.bizweb.entities.response.CountResponse;
import com.dorvevia.bizweb.entities.response.LoginResponse;
import com.dorvevia.bizweb.entities.response.OrderDetailRespone;
import com.dorvevia.bizweb.entities.response.OrderRespone;
import com.dorvevia.bizweb.entities.response.ProductCateResponse;
import com.dorvevia.bizweb.entities.response.ProductImagesResponse;
import com.dorvevia.bizweb.entities.response.ProductListResponse;
import com.dorvevia.bizweb.entities.response.ProductResponse;
import com.dorvevia.bizweb.entities.response.ReviewDetailResponse;
import com.dorvevia.bizweb.entities.response.ReviewsResponse;
import com.dorvevia.bizweb.entities.response.ServerResponse;

import java.util.HashMap;
import java.util.Map;

public class BizwebServiceHelper {
	
	/**
	 * Takes a variable argument list: processResponse passes the raw response string first and the
	 * request's parameter object second. The delegates here parse the first argument, which must
	 * be a String or the cast throws ClassCastException.
	 */
	public interface DelegateFunction{
		ServerResponse processFunction(Object ...obj);
	}
	
	/**
	 * Created lazily by getInstance; it has no fields of its own, and constructing it is what
	 * builds the map.
	 */
	private static BizwebServiceHelper mHelper; 
	/**
	 * Static and public, so it is shared by all callers and outlives any instance. Keys are action
	 * names, and a key put twice keeps the later delegate.
	 */
	public static Map<String, DelegateFunction> mFunctionMap;

	/**
	 * A map that is already present is left as it is, so building a second instance does not reset
	 * or refill it.
	 */
	private BizwebServiceHelper(){
		if(mFunctionMap == null)
			initFunctionMap();
	}
	/**
	 * Creates the instance when none is stored yet and returns the stored one.
	 */
	public static BizwebServiceHelper getInstance() {
		if (mHelper == null) {
			synchronized (BizwebServiceHelper.class) {
				mHelper = new BizwebServiceHelper();
			}
		}
		return mHelper;
	}

	/**
	 * Returns the parsed response for msgObj.action. For example, for BIZWEB_GET_ORDERS_COUNT the
	 * registered delegate parses the string into a CountResponse. For an action with no entry, the
	 * same string is parsed as the base ServerResponse type.
	 */
	public ServerResponse processResponse(MessageObject msgObj, String response, Context context) {
		// An action missing from the map gives null here, which selects the fallback below.
		DelegateFunction func = mFunctionMap.get(msgObj.action);
		try {
			ServerResponse serverResponse;
			if (func != null)
				serverResponse = func.processFunction(response, msgObj.passedObject);
			else
				serverResponse = ResponseUtils.getResponse(response, ServerResponse.class);
			return serverResponse;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ServerResponse serverResult = new ServerResponse();
			serverResult.errorCode = 1000;
			serverResult.errorMessage = "Server đang bận. Xin vui lòng thử lại sau";
			return serverResult;
		}
	}
	
	/**
	 * Registers one delegate per action, and each delegate binds the action to the response class
	 * its reply parses into. The null check repeats the constructor's, so a second call keeps the
	 * existing map.
	 */
	private void initFunctionMap(){
		if(mFunctionMap == null){
			mFunctionMap = new HashMap<String, DelegateFunction>();
			//LOGIN_FUNCTION
			mFunctionMap.put(Constants.Actions.BIZWEB_LOGIN_FUNCTION, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// obj[0] is the raw response string handed over by processResponse; a login
					// reply becomes a LoginResponse.
					return ResponseUtils.getResponse((String) obj[0],
							LoginResponse.class);
				}
			});

			/**
			 * order
			 */
			//GET_ORDERS_FUNCTION
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDERS_FUNCTION, new DelegateFunction() {
				// The order list, order quick-search and order filter actions all parse into
				// OrderRespone, so their replies share one shape.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							OrderRespone.class);
				}
			});

			//GET_ORDERS_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDERS_COUNT, new DelegateFunction() {
				// Every count action registered here, whether for orders, contacts, reviews or
				// products and whether plain, quick-search or filter, parses into CountResponse.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//GET_ORDER_DETAIL_FUNCTION
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDER_DETAIL_FUNCTION,
					new DelegateFunction() {
						// One order's detail uses OrderDetailRespone, a different type from the
						// order list type.
						@Override
						public ServerResponse processFunction(Object... obj) {
							return ResponseUtils.getResponse((String) obj[0],
									OrderDetailRespone.class);
						}
					});

			/**
			 * product
			 */

			//GET_PRODUCT_CATEGORY
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_CATEGORY, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// Categories come back as ProductCateResponse, separate from the product list
					// types that follow.
					return ResponseUtils.getResponse((String) obj[0],
							ProductCateResponse.class);
				}
			});
			
			//GET_PRODUCT_LIST_BYCATE
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_LIST_BYCATE, new DelegateFunction() {
				// Listing by category, the full list, the best-seller list, quick search and
				// filter all parse into ProductListResponse, matching the single product-list
				// reply code the service uses for those five actions.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductListResponse.class);
				}
			});
			
			//GET_PRODUCT_DETAIL_BYID
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_DETAIL_BYID, new DelegateFunction() {
				// A single product looked up by id parses into ProductResponse rather than the
				// list type.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductResponse.class);
				}
			});
			
			//GET_PRODUCT_FULL_LIST
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductListResponse.class);
				}
			});
			
			//GET_PRODUCT_BEST_SELL_LIST
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductListResponse.class);
				}
			});
			
			//GET_PRODUCT_IMAGES
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_IMAGES, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// The image listing has its own type, ProductImagesResponse.
					return ResponseUtils.getResponse((String) obj[0],
							ProductImagesResponse.class);
				}
			});

			/**
			 * contact
			 */
			//GET_CONTACTS_FUNCTION
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_CONTACTS_FUNCTION, new DelegateFunction() {
				// Contact list and contact quick search both parse into ContactsResponse, and
				// their counts into CountResponse.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ContactsResponse.class);
				}
			});

			//GET_CONTACT_DETAILS
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_CONTACT_DETAILS, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// One contact's details use ContactDetailResponse, separate from the contact
					// list type.
					return ResponseUtils.getResponse((String) obj[0],
							ContactDetailResponse.class);
				}
			});
			
			//GET_CONTACTS_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_CONTACTS_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});
			/**
			 * reviews
			 */
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_REVIEWS_FUNCTION, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// Review list and review quick search share ReviewsResponse.
					return ResponseUtils.getResponse((String) obj[0],
							ReviewsResponse.class);
				}
			});
			
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_REVIEW_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			
			/**
			 * product count
			 */
			//BIZWEB_GET_PRODUCT_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_COUNT, new DelegateFunction() {
				// Each product count variant has its own key but the same CountResponse class, so
				// the variants mirror the product list variants one for one.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//BIZWEB_GET_PRODUCT_FULL_LIST_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_FULL_LIST_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//BIZWEB_GET_PRODUCT_BEST_SELL_LIST_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_BEST_SELL_LIST_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});
			//BIZWEB_GET_PRODUCT_QUICK_SEARCH
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_QUICK_SEARCH, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductListResponse.class);
				}
			});

			//BIZWEB_GET_PRODUCT_FILTER_COUNT
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_FILTER_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//BIZWEB_GET_PRODUCT_FILTER
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_PRODUCT_FILTER, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ProductListResponse.class);
				}
			});

			/**
			 * order quick search
			 */
			//Quick search.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDER_QUICK_SEARCH, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// Quick search and its count are separate actions: the list parses as orders
					// and the count as a CountResponse.
					return ResponseUtils.getResponse((String) obj[0],
							OrderRespone.class);
				}
			});

			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDER_QUICK_SEARCH_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});


			//Quick search for review.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ReviewsResponse.class);
				}
			});

			// The review quick-search count pairs with the review quick search above, in the same
			// way as the order pair.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_REVIEW_QUICK_SEARCH_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			//Quick search for contact.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							ContactsResponse.class);
				}
			});

			// The contact quick-search count pairs with the contact quick search, following the
			// same list-and-count pattern.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_CONTACT_QUICK_SEARCH_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});


			/**
			 * review details
			 */

			mFunctionMap.put(Constants.Actions.BIZWEB_GET_REVIEW_DETAILS, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					// One review's details use ReviewDetailResponse rather than the review list
					// type.
					return ResponseUtils.getResponse((String) obj[0],
							ReviewDetailResponse.class);
				}
			});

			/**
			 * order filter
			 */
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDER_FILTER, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							OrderRespone.class);
				}
			});

			// The order filter count pairs with the order filter list above, as in the
			// quick-search pairs.
			mFunctionMap.put(Constants.Actions.BIZWEB_GET_ORDER_FILTER_COUNT, new DelegateFunction() {
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							CountResponse.class);
				}
			});

			/**
			 * app version
			 */
			mFunctionMap.put(Constants.Actions.BIZWEB_DEVICE_CHECK_APP_VERSION, new DelegateFunction() {
				// The app-version check parses into AppVerResponse, and the service replies to
				// this action with a numeric what code of its own instead of the generic one.
				@Override
				public ServerResponse processFunction(Object... obj) {
					return ResponseUtils.getResponse((String) obj[0],
							AppVerResponse.class);
				}
			});
		}
	}
}
