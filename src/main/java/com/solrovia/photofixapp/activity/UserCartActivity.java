/*
 * Shows the logged-in user's shopping cart and lets them change quantities, remove items, preview
 * them and go on to checkout. onCreate picks a left-to-right or right-to-left layout and returns
 * to the start if no user is logged in; otherwise initLayout labels the views with text from the
 * photographer settings and refreshCartList loads the cart from the server. CartListAdapter draws
 * one row per entry of the shared cartList. Quantity and delete actions run network tasks whose
 * callbacks update cartList and recompute the total with refreshTotalPrice. Checkout opens the
 * order review screen for a result, and this screen closes when that result is RESULT_OK.
 */
package com.solrovia.photofixapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.photofixapp.R;
import com.solrovia.photofixapp.WZApplication;
import com.solrovia.photofixapp.dialog.OrderReviewEditDlg;
import com.solrovia.photofixapp.entity.CartItem;
import com.solrovia.photofixapp.entity.Product;
import com.solrovia.photofixapp.network.DeleteCartTask;
import com.solrovia.photofixapp.network.GetCartTask;
import com.solrovia.photofixapp.network.UpdateCartNumTask;
import com.solrovia.photofixapp.utils.PicassoLoader;
import com.solrovia.photofixapp.utils.ResolutionSet;
import com.solrovia.photofixapp.view.AspectImageView;
import com.solrovia.photofixapp.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCartActivity extends BaseActivity implements View.OnClickListener{
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The English layout is left-to-right; every other language uses the mirrored _rtl layout,
        // and the row layout is chosen the same way in getView.
        if(WZApplication.photographerInfo.isEnglishVersion()){
            setContentView(R.layout.activity_cart);
        }else{
            setContentView(R.layout.activity_cart_rtl);
        }
        // A missing or logged-out user calls startOver, and onCreate returns before any view is
        // looked up, so initLayout and the cart fetch never run.
        if(WZApplication.userInfo==null || WZApplication.userInfo.isLogined()==false){
            startOver();
            return;
        }
        topNavigationBar=(TopNavigationBar)findViewById(R.id.top_nav_bar);
		initLayout();		
		refreshCartList();	
    }
    
    TopNavigationBar topNavigationBar;
    TextView tvYourCart;
    ListView lvCarts;	
    TextView tvCheckout;
    TextView tvSubTotal;
    CartListAdapter cartListAdapter;
    
    TextView tvItems;
    TextView tvProceedToCheckout;
    TextView tvContinueShopping;
    TextView tvTotalPrice;
    
    public void initLayout(){
        topNavigationBar=(TopNavigationBar)findViewById(R.id.top_nav_bar);
        // The back arrow and drawer icons swap sides between the two layouts, both tinted with the
        // title font colour.
        if(WZApplication.photographerInfo.isEnglishVersion()){
            topNavigationBar.setLeftImage(R.drawable.back_arrow,WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer,WZApplication.photographerInfo.titleFontColor);
        }else{
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer,WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow,WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);
        
        tvYourCart=(TextView)findViewById(R.id.tv_your_cart);    
        tvYourCart.setText(WZApplication.photographerInfo.txtYourCart);
        
        lvCarts=(ListView)findViewById(R.id.lv_carts);
        tvCheckout=(TextView)findViewById(R.id.tv_checkout);
        
        // The gallery margin is scaled by ResolutionSet.fPro and rounded to the nearest pixel by
        // adding 0.5 before truncating, e.g. margin 10 and fPro 1.25 give 12.5 + 0.5 = 13.
        int margin=this.getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        int dividerHeight=(int) (margin*ResolutionSet.fPro + 0.5);
        lvCarts.setDividerHeight(dividerHeight);
        
        cartListAdapter=new CartListAdapter(this);
        lvCarts.setAdapter(cartListAdapter);
        
        tvSubTotal=(TextView)findViewById(R.id.tv_subtotal);
        tvSubTotal.setText(WZApplication.photographerInfo.txtSubTotal);
        
        tvItems=(TextView)findViewById(R.id.tv_items);
        tvItems.setText(WZApplication.photographerInfo.txtItems);
        
        tvProceedToCheckout=(TextView)findViewById(R.id.tv_proceed_checkout);
        tvProceedToCheckout.setText(WZApplication.photographerInfo.txtProceedToCheckout);
        
        tvContinueShopping=(TextView)findViewById(R.id.tv_continue_shopping);
        tvContinueShopping.setText(WZApplication.photographerInfo.txtContinueShopping);
        
        tvCheckout.setText(WZApplication.photographerInfo.txtCheckout);     
        
        tvTotalPrice=(TextView)findViewById(R.id.tv_total_price);   
        onTopLeftClick(null);
    }
	
    public void refreshCartList(){
        // The callback refills the existing cartList instead of replacing it, because the adapter
        // reads that same list; a null result leaves the old rows and total as they were.
        GetCartTask cartGetTask=new GetCartTask(this,true,new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> carts) {
                if (carts != null) {
                    cartList.clear();
                    cartList.addAll(carts);
                    cartListAdapter.notifyDataSetChanged();
                    refreshTotalPrice();
                }
            }
        });
        cartGetTask.execute();
    }
		
	/**
	 * Options for the quantity spinner: the entry at index i means a quantity of i + 1, so only 1
	 * to 5 can be chosen.
	 */
	String[] QUANTITIES={"1","2","3","4","5"};
		
	/**
	 * The one cart list shared by the adapter, the total and the update and delete callbacks.
	 */
	ArrayList<CartItem> cartList=new ArrayList<CartItem>();

	// Cart List Adapter
	class CartListAdapter extends BaseAdapter{		

	    private LayoutInflater inflater=null;
	    
	    Context mContext;
	    public CartListAdapter(Context context){
	        mContext=context;
	        
	        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	    }
		
	    @Override
	    public int getCount(){
	        return cartList!=null?cartList.size():0;
	    }

	    @Override
	    public Object getItem(int position){
	        // Rows read cartList by position directly, so getItem and getItemId return placeholder
	        // values.
	        return null;
	    }

	    @Override
	    public long getItemId(int position){
	        return 0;
	    }

	    @Override
	    public View getView(int position,View convertView,ViewGroup parent){
	        View v=convertView;
	        // A new row is inflated and passed through ResolutionSet.iterateChild only when no
	        // recycled view is given; recycled rows keep their scaled sizes and are only rebound
	        // below.
	        if(v==null){
	            if(WZApplication.photographerInfo.isEnglishVersion()){
	                v=inflater.inflate(R.layout.item_cart,null);
	            }else{
	                v=inflater.inflate(R.layout.item_cart_rtl,null);
	            }
	            ResolutionSet._instance.iterateChild(v);
	        }
	        
	        final CartItem cartItem=cartList.get(position);
	        
	        ViewPager pager=(ViewPager)v.findViewById(R.id.pager);
	        
	        TextView tvName=(TextView)v.findViewById(R.id.tv_name);
	        tvName.setText(cartItem.name);
	        
	        TextView tvPrice=(TextView)v.findViewById(R.id.tv_price);
	        RelativeLayout rvDiscountPrice=(RelativeLayout)v.findViewById(R.id.rv_discount_price);
	        TextView tvOldPrice=(TextView)v.findViewById(R.id.tv_old_price);
	        // The old price always holds the full price but is only visible when the discount
	        // block below is shown.
	        tvOldPrice.setText(String.format("%s%.2f",WZApplication.userInfo.txtCurrencyUser,cartItem.price));
	        
	        LinearLayout lvDiscountMark=(LinearLayout)v.findViewById(R.id.lv_discount_mark);
	        // A discount is shown only when it has text and a positive discountPrice; e.g. price
	        // 20, discountPrice 15 shows 15.00 as the price with 20.00 as the old price, while
	        // discountPrice 0 shows 20.00 alone.
	        if(cartItem.discountText==null||cartItem.discountText.isEmpty()||cartItem.discountPrice<=0){
	            lvDiscountMark.setVisibility(View.GONE);
	            rvDiscountPrice.setVisibility(View.GONE);
	            tvPrice.setText(String.format("%s%.2f",WZApplication.userInfo.txtCurrencyUser,cartItem.price));
	        }else{
	            lvDiscountMark.setVisibility(View.VISIBLE);
	            rvDiscountPrice.setVisibility(View.VISIBLE);
	            tvPrice.setText(String.format("%s%.2f",WZApplication.userInfo.txtCurrencyUser,cartItem.discountPrice));
	        }
	        
	        TextView tvDiscount=(TextView)v.findViewById(R.id.tv_discount_price);
	        tvDiscount.setText(cartItem.discountText);
	        
            ImageView ivPicture=(ImageView)v.findViewById(R.id.image);
            String strImg="";
            // Only the first gallery image is shown; an item with no images passes an empty string
            // to the loader.
            if(cartItem.imagesGallery.size()>0){
                strImg=cartItem.imagesGallery.get(0);
            }
            PicassoLoader.loadImage(UserCartActivity.this, ivPicture, strImg);
	        
	        // Quantity Dropdown
	        Spinner spnQuantity=(Spinner)v.findViewById(R.id.spn_quantity);
	        ArrayAdapter<String> quantities=new ArrayAdapter<String>(mContext,R.layout.view_spinner_country,QUANTITIES);
	        quantities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spnQuantity.setAdapter(quantities);
	        // Only counts 1 to 5 have a spinner entry, so other counts do not set a selection
	        // here.
	        if(cartItem.count<6&&cartItem.count>0){
	            spnQuantity.setSelection(cartItem.count-1);
	        }
	        
	        // A Spinner also reports a selection when it is first laid out, so the count
	        // comparison keeps a rebind from sending an update when the shown value already equals
	        // the stored count.
	        spnQuantity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

	            @Override
	            public void onItemSelected(AdapterView<?> parent,View view,int position,long id){
	                try{
	                    if(cartItem.count!=Integer.parseInt(QUANTITIES[position])){
	                        // The count is changed on the shared CartItem before the server call,
	                        // so refreshTotalPrice in the update callback already sees the new
	                        // quantity.
	                        cartItem.count=Integer.parseInt(QUANTITIES[position]);
	                        double dPrice=cartItem.discountPrice>0?cartItem.discountPrice:cartItem.price;
	                        updateCartQuantity(cartItem.id, cartItem.count);
	                    }
	                }catch(Exception ex){
	                    ex.printStackTrace();
	                }
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent){
	            }});

	        // end Quantity Dropdown
	        
	        ImageView ivDeleteCart=(ImageView)v.findViewById(R.id.iv_cart_delete);
	        ivDeleteCart.setOnClickListener(new View.OnClickListener(){

	            @Override
	            public void onClick(View v)
	            {
	                deleteProudctFromCart(cartItem);
	            }});
	        LinearLayout lvPinkBlock=(LinearLayout)v.findViewById(R.id.lv_pink_block);
	        // The preview block is shown for every ALBUM item, but for a SINGLE item only when it
	        // has exactly one image and a maximum of one; INVISIBLE keeps the row layout the same
	        // size.
	        if(cartItem.previewType==CartItem.SINGLE){
                if(cartItem.numberOfImages==1 && cartItem.maxImages==1){
                    lvPinkBlock.setVisibility(View.VISIBLE);
                }else{
                    lvPinkBlock.setVisibility(View.INVISIBLE);
                }
            }else if(cartItem.previewType==CartItem.ALBUM){
                lvPinkBlock.setVisibility(View.VISIBLE);
            }else{
                lvPinkBlock.setVisibility(View.INVISIBLE);
            }
	        
	        // SINGLE items open the edit dialog in place, ALBUM items open the album preview
	        // screen by cart id; other types do nothing on click.
	        lvPinkBlock.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if(cartItem.previewType==CartItem.SINGLE){
                        new OrderReviewEditDlg(mContext, cartItem).show();
                    }else if(cartItem.previewType==CartItem.ALBUM){
                        startActivity(CartPreviewForQuickAlbumActivity.newIntent(UserCartActivity.this, cartItem.id));
                    }
                }
	        });

	        return v;
	    }

	}	
	
    public void refreshTotalPrice(){
        // A discounted item counts at discountPrice, any other at price, times its count; e.g. 15
        // x 2 plus 10 x 3 gives 60.00.
        double dPriceTotal=0;
        for(CartItem cartItem:cartList){
            if(cartItem.discountPrice>0){
                dPriceTotal+=cartItem.discountPrice*cartItem.count;
            }else{
                dPriceTotal+=cartItem.price*cartItem.count;
            }
        }
        
        tvTotalPrice.setText(String.format("%s%.2f", WZApplication.userInfo.txtCurrencyUser,dPriceTotal));
    }
 		        
    /**
     * In the English layout the right icon is the drawer icon, but tapping it still closes this
     * screen.
     */
    @Override
    public void onTopRightClick(View v) {
        finish();
    }
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Request code that lets onActivityResult recognise the return from the order review screen.
	 */
	final int CHECK_OUT=44566;
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent intent) {
	    super.onActivityResult(requestCode,resultCode,intent);
	    // A successful checkout closes the cart; a cancelled one leaves it open with its current
	    // contents.
	    if(requestCode==CHECK_OUT&&resultCode==RESULT_OK){
	        finish();
	    }
	}	
	
	@Override
	public void onResume(){
	    super.onResume();
	    application.handleScreenTrackingAnalytics("UserCart");
	}
	
	/**
	 * Opens order review for a result rather than plainly, so the cart can close itself after
	 * checkout.
	 */
	public void onCheckout(View e){
	    Intent intent=new Intent(getActivity(),UserOrderReviewActivity.class);
	    startActivityForResult(intent, CHECK_OUT);
	}
	
	public void onContinueShopping(View e){
	    finish();
	}
	
	public void updateCartQuantity(final long cartID,final int quantity){
	    JSONObject json=new JSONObject();
	    try{
	        json.put("count", quantity);
        }catch(JSONException e1){
            e1.printStackTrace();
        }
	    
	    // The cart id is narrowed to int for the task, and the callback recomputes the total from
	    // the local count whatever the server result is.
	    new UpdateCartNumTask(this,(int)cartID, quantity, true, new UpdateCartNumTask.OnUpdateCartListener() {
            @Override
            public void onResponse(boolean result) {
                refreshTotalPrice();
            }
        }).execute();
	    
	    application.handleEventTrackingAnalytics("UserCart","updateCartQuantity",String.format("cartID:%d quantity:%d", cartID,quantity));
	}

	public void deleteProudctFromCart(final CartItem cartItem){
	    JSONObject json=new JSONObject();
	    try{
	        json.put("id", cartItem.id);
	        json.put("uguid", WZApplication.userInfo.GUID);
	    }catch(Exception ex){
	        ex.printStackTrace();
	    }
	    
	    // The item is removed locally only when the server reports success; an empty cart then
	    // finishes the activity, and the total is still recomputed before the finish takes effect.
	    new DeleteCartTask(this,json, true, new DeleteCartTask.OnDeleteCartListner() {
            @Override
            public void onDeleteCart(boolean result) {
                if(result){
                    cartList.remove(cartItem);
                    cartListAdapter.notifyDataSetChanged();
                    if(cartList.size()==0){
                        getActivity().finish();
                    }
                    refreshTotalPrice();
                }
                
            }
        }).execute();

	    application.handleEventTrackingAnalytics("UserCart","deleteProductFromCart",String.format("cartID:%d",cartItem.id));
	}
	
	// Product Image Page Adapter
    class ProductImagePagerAdapter extends PagerAdapter{
        Context mContext;
        LayoutInflater mLayoutInflater;
        Product mProduct;
        
        public ProductImagePagerAdapter(Context context,Product product){
            mContext=context;
            mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mProduct=product;
        }
        
        @Override
        public int getCount(){
            // A missing product or gallery gives zero pages rather than failing.
            return mProduct!=null&&mProduct.imageGallery!=null?mProduct.imageGallery.size():0;
        }
        
        @Override
        public boolean isViewFromObject(View view,Object object){
            // Pages are identified by casting the object to RelativeLayout, so the root of
            // item_shop_pager_image must be a RelativeLayout for this check and for destroyItem.
            return view==((RelativeLayout)object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container,int position){
            // Inflated without attaching so the page can be added to the container explicitly and
            // returned as its own key object.
            View itemView=mLayoutInflater.inflate(R.layout.item_shop_pager_image,container,false);
            
            AspectImageView imageView=(AspectImageView)itemView.findViewById(R.id.image);
            PicassoLoader.loadImage(mContext, imageView, mProduct.imageGallery.get(position));
            container.addView(itemView);
            
            return itemView;
        }
        
        @Override
        public void destroyItem(ViewGroup container,int position,Object object){
            container.removeView((RelativeLayout)object);
        }
    }
}
