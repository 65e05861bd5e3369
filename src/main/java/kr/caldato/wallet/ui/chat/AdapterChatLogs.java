/*
 * Turns a list of chat log records into rows for a chat screen. getView wraps each row in a new
 * container and adds a date header when the day part of the timestamp differs from the previous
 * item. It then picks a row builder based on whether the message is the user's own, its numeric
 * send result and its type. Rows for sending and failed messages can be cancelled, resent or
 * deleted; these actions change the shared items list and call notifyDataSetChanged so getView
 * rebuilds them. Static fields keep the last other-party sender and profile URL between getView
 * calls.
 */
package kr.caldato.wallet.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.image.BitmapUtils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.net.socket.io.ChatLogsDataLogic;
import kr.caldato.wallet.ui.com.VideoUtils;
import kr.caldato.wallet.ui.friend.ActivityDialogFriend;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatFile;
import kr.caldato.wallet.ui.logic.LogicIChatImageUp;
import kr.caldato.wallet.ui.logic.LogicIChatMessage;

public class AdapterChatLogs extends ArrayAdapter<ChatLogsDTO> { 
	
	protected static final String TAG = "AdapterChatLogs";
	
    private final Context mContext;
    private final int rowViewId;
    private final List<ChatLogsDTO> items;
    /**
     * Used only for the wrapper container built in getView; the message layouts are inflated
     * through LayoutInflater.from.
     */
    LayoutInflater Inflater;
    /**
     * These are static, so every adapter instance shares them. getView updates from_de_id and
     * from_profile_url when it meets a row from another party, and the viewOther builders read
     * from_profile_url instead of looking it up for each row.
     */
    private static String from_de_id = "";
    private static String from_mb_nick = "";
    private static String from_profile_url = "";
    /**
     * Added to the end of every image URL before loading, in both the own-image and other-image
     * builders.
     */
    private static String THUMB_TAIL = "";
    
    private MemberDAO oMember;
    /**
     * getView uses this only to fetch a friend's profile URL by device id, and only when the
     * other-party sender changes.
     */
    private ChatLogsDataLogic oClDataLogic;
    
    /**
     * items is the same list object given to ArrayAdapter, so removals made through it in this
     * class also change the count the superclass reports.
     */
    public boolean contains(ChatLogsDTO item) {
    	return items.contains(item);
    }
    
    /**
     * Returns null instead of throwing for an index at or past the end; a negative index still
     * throws from List.get.
     */
    public ChatLogsDTO getItemAt(int idx) {
    	if (idx < items.size()) {
    		return items.get(idx);
    	} else {
    		return null;
    	}
    }
    
    public AdapterChatLogs(Context context, int rowviewId, List<ChatLogsDTO> items) {
        super(context, rowviewId, items);
        this.mContext = context;
        this.items = items;
        this.rowViewId = rowviewId;
        Inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        oMember = new MemberDAO(mContext);
        oClDataLogic = new ChatLogsDataLogic(mContext);
    }

    /**
     * convertView is passed to the builders, but each builder inflates a new layout, so no row
     * view is ever reused. The result is always a new container holding an optional date header
     * followed by the message row.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;
        
    	// A new wrapper is made on every call so the date header can come before the row without
    	// changing the row layouts.
    	LinearLayout rtView = (LinearLayout)Inflater.inflate(R.layout.fragment_blank, null, true);
    	
    	// Add a date section header when the day differs from the previous message
    	try {       
            // Only the first ten characters are compared, the date part of a "yyyy-MM-dd HH:mm:ss"
            // timestamp. Position 0 is compared with an all-zero placeholder, so the first item
            // gets a header unless its own date part is zeros. A timestamp shorter than ten
            // characters makes substring throw; the empty catch then drops only the header, and
            // the row is still drawn.
            String current_dt = items.get(position).getClRegDt();
            String pre_dt = "0000-00-00 00:00:00";
            if (position>0) {
            	pre_dt = items.get(position-1).getClRegDt();
            }
            if (pre_dt != null && current_dt != null) {
            	current_dt = current_dt.substring(0, 10);
            	if (!pre_dt.substring(0, 10).equals(current_dt)) {
            		RelativeLayout sectionView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_section, null);
            		TextView title = (TextView) sectionView.findViewById(R.id.message);
            		title.setText(current_dt);
            		rtView.addView(sectionView);
            	}
            }
    	} catch (Exception e) { }  	    	
       	
        // Own messages are marked by clIsMy "1". clResult is read as a number: 0 means still
        // sending, a negative value means the send failed, and a positive value means delivered.
        // Only delivered messages are split by type.
        if (items.get(position).getClIsMy() != null && items.get(position).getClIsMy().equals("1")) {
           	if (Utils.ATOI(items.get(position).getClResult())==0) {
        		rowView = viewSending(rowView, position);        		
        	} else if (Utils.ATOI(items.get(position).getClResult())<0) {
        		rowView = viewSendingFailed(rowView, position);
        	} else {
        		// CONTACT is drawn like TEXT, and any type not listed falls back to the plain info
        		// row.
        		if (items.get(position).getClType().equals("INFO")) {
        			rowView = viewInfo(rowView, position);
        		} else if (items.get(position).getClType().equals("TEXT") || items.get(position).getClType().equals("CONTACT")) {
        			rowView = viewMyText(rowView, position);
        		} else if (items.get(position).getClType().equals("ATTACHTEXT")) {
        			rowView = viewMyAttachText(rowView, position);
        		} else if (items.get(position).getClType().equals("IMAGE")) {
        			rowView = viewMyImage(rowView, position);
        		} else if (items.get(position).getClType().equals("VIDEO")) {
        			rowView = viewMyVideo(rowView, position);
        		} else {
        			rowView = viewInfo(rowView, position);
        		}
        	}
        	
        } else {
        	// The profile URL is fetched again at position 0, or when this row's sender differs
        	// from the last other-party row drawn. Consecutive messages from one sender therefore
        	// share one lookup; scrolling back and forth between senders triggers new lookups.
        	if (position==0) {
        		from_de_id = items.get(position).getDeId();
        		from_profile_url = oClDataLogic.getFriendProfile(items.get(position).getDeId());
        	} else if (!from_de_id.equals(items.get(position).getDeId())) {
        		from_de_id = items.get(position).getDeId();
        		from_profile_url = oClDataLogic.getFriendProfile(items.get(position).getDeId());
        	}
       		if (items.get(position).getClType().equals("INFO")) {
       			rowView = viewInfo(rowView, position);
       		} else if (items.get(position).getClType().equals("TEXT") || items.get(position).getClType().equals("CONTACT")) {
       			rowView = viewOtherText(rowView, position);
       		} else if (items.get(position).getClType().equals("ATTACHTEXT")) {
       			rowView = viewOtherAttachText(rowView, position);
       		} else if (items.get(position).getClType().equals("IMAGE")) {
       			rowView = viewOtherImage(rowView, position);
       		} else if (items.get(position).getClType().equals("VIDEO")) {
       			rowView = viewOtherVideo(rowView, position);
       		} else {
       			rowView = viewInfo(rowView, position);
       		}
        }

        // The message row is added after any date header, so the header appears above it.
        rtView.addView(rowView);
        
        return rtView;
    }
    
    /**
     * Used for INFO and for any unknown type: it shows only the message text.
     */
    private View viewInfo(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_info, null);
    	
    	TextView message = (TextView) rowView.findViewById(R.id.message);
    	message.setText(items.get(position).getClMessage());
    	
    	return rowView;
    }
    
    /**
     * The message goes through ChatEmoticon.getEmoticonText and is appended, which keeps whatever
     * spans that call returns.
     */
    private View viewMyText(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_my_text, null);
    	
    	TextView message = (TextView) rowView.findViewById(R.id.message);
    	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()));
    	
    	TextView time = (TextView) rowView.findViewById(R.id.time);
    	// Concatenating with "" turns a null timestamp into "null", which is too short and is
    	// shown as is. A string longer than 15 characters is cut to characters 11 to 15:
    	// "yyyy-MM-dd HH:mm:ss" becomes "HH:mm".
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);
    	// The count is hidden when it parses below 1, and otherwise shows the raw string. A null
    	// count leaves the layout's default.
    	if (items.get(position).getClUnread() != null) {
    		if (Utils.ATOI(items.get(position).getClUnread()) < 1) {
    			count.setVisibility(View.GONE);
    		} else {
    			count.setText(items.get(position).getClUnread());
    		}
    	}
    	
    	return rowView;
    }
    
    /**
     * Builds the plain own-text row first, then clears the message and appends the same converted
     * text again, so the row shows what viewMyText showed.
     */
    private View viewMyAttachText(final View v, final int position) {
    	View rtView = viewMyText(v, position);
    	
    	TextView message = (TextView) rtView.findViewById(R.id.message);
    	message.setText("");
    	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()));
    	
    	return rtView;
    }
    
    /**
     * Own images load from clMessageUrl plus THUMB_TAIL, while images from others load from
     * clAttachmentUrl.
     */
    private View viewMyImage(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_my_image, null);
    	
    	ImageView imageview = (ImageView) rowView.findViewById(R.id.image);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the last row in the list passes the fragment's image-loaded callback; every other
        // row loads with no callback.
        if (items.size()==position+1) {
        	UrlImageViewHelper.setUrlDrawable(imageview, items.get(position).getClMessageUrl()+THUMB_TAIL, null, FragmentChatLogs.mImageLoadedCallback);
        } else {
        	UrlImageViewHelper.setUrlDrawable(imageview, items.get(position).getClMessageUrl()+THUMB_TAIL, null, null);
        }
        imageview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {				
					// The chat room is looked up and the DAO closed before the detail screen
					// opens; the lookup result is not used. Any exception in this handler is
					// caught, so a failed launch does nothing.
					ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);					
					oChatRoom.getDBViewByChatId(items.get(position).getCrChatId());
					oChatRoom.close();					
					
					Intent intent = new Intent(mContext, ActivityChatImageDetail.class);
					intent.putExtra("cr_chat_id", items.get(position).getCrChatId());
					intent.putExtra("extra_image_id", items.get(position).get_id());
					v.getContext().startActivity(intent);				    	
				} catch (Exception e) {
					
				}
			}
		});
    	
    	TextView time = (TextView) rowView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);
    	if (items.get(position).getClUnread() != null) {
    		if (Utils.ATOI(items.get(position).getClUnread()) < 1) {
    			count.setVisibility(View.GONE);
    		} else {
    			count.setText(items.get(position).getClUnread());
    		}
    	}
    	
    	return rowView;
    }
    
    /**
     * The video row shows a fixed placeholder drawable, not a thumbnail. A tap passes the
     * attachment URL to VideoUtils.execTypeFromUrl.
     */
    private View viewMyVideo(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_my_video, null);
    	
    	ImageView imageview = (ImageView) rowView.findViewById(R.id.image);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageview.setBackgroundResource(R.drawable.img_video);
        imageview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				VideoUtils.execTypeFromUrl(mContext, items.get(position).getClAttachmentUrl());
			}
		});
    	
    	TextView time = (TextView) rowView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);
    	if (items.get(position).getClUnread() != null) {
    		if (Utils.ATOI(items.get(position).getClUnread()) < 1) {
    			count.setVisibility(View.GONE);
    		} else {
    			count.setText(items.get(position).getClUnread());
    		}
    	}
    	
    	return rowView;
    }
    
    /**
     * Builds the in-progress row for own messages. Images and videos get a padded loading element,
     * a visible progress bar and a stop button; other types show their text with the indicator
     * visible. Unlike delivered rows, no unread count is set.
     */
    private View viewSending(View v, final int position) {
    	View rtView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_sending, null);
    	LinearLayout content = (LinearLayout) rtView.findViewById(R.id.content); 
    	
    	if (items.get(position).getClType().equals("IMAGE")) {
        	View child = LayoutInflater.from(mContext).inflate(R.layout.element_loadding, null);
        	child.setPadding(40, 40, 40, 40);
        	content.addView(child);

        	final ProgressBar progressbar = (ProgressBar) rtView.findViewById(R.id.item_upload_progress_bar);
	    	progressbar.setVisibility(View.VISIBLE);
	    	LinearLayout indi_l = (LinearLayout) rtView.findViewById(R.id.indicatorLinear);
	    	indi_l.setVisibility(View.GONE);    	
	    	ImageButton uploadstop = (ImageButton) rtView.findViewById(R.id.item_upload_stop);

	    	// The stop button cancels through the fragment returned by
	    	// FragmentChatLogs.newInstance for this message's chat id.
	    	uploadstop.setOnClickListener(new View.OnClickListener() {    		
	    		@Override
	    		public void onClick(View v) {
	    			FragmentChatLogs.newInstance(items.get(position).getCrChatId()).sendingCancel(); 	
	    		}
	    	});        

	    	// The listener is set through a class-level setter, so each rebuild of an
	    	// image-sending row binds upload progress to its own newly inflated bar.
	    	LogicIChatImageUp.setOnSendingProgressListener(new LogicIChatImageUp.OnSendingProgressListener() {		
	    		@Override
				public void onProgress(final int p){
	    			progressbar.setProgress(p);
	    		}
	    	});  
    	} else if (items.get(position).getClType().equals("VIDEO")) {
        	View child = LayoutInflater.from(mContext).inflate(R.layout.element_loadding, null);
        	child.setPadding(40, 40, 40, 40);
        	content.addView(child);

        	final ProgressBar progressbar = (ProgressBar) rtView.findViewById(R.id.item_upload_progress_bar);
	    	progressbar.setVisibility(View.VISIBLE);
	    	LinearLayout indi_l = (LinearLayout) rtView.findViewById(R.id.indicatorLinear);
	    	indi_l.setVisibility(View.GONE);    	
	    	ImageButton uploadstop = (ImageButton) rtView.findViewById(R.id.item_upload_stop);

	    	uploadstop.setOnClickListener(new View.OnClickListener() {    		
	    		@Override
	    		public void onClick(View v) {
	    			FragmentChatLogs.newInstance(items.get(position).getCrChatId()).sendingCancel(); 	
	    		}
	    	});        

	    	// Video uploads report progress through LogicIChatFile in the same way image uploads
	    	// use LogicIChatImageUp.
	    	LogicIChatFile.setOnSendingProgressListener(new LogicIChatFile.OnSendingProgressListener() {		
	    		@Override
				public void onProgress(final int p){
	    			progressbar.setProgress(p);
	    		}
	    	});
    	} else {    		
        	// Sending text has no upload progress, so the bar and stop button are hidden and the
        	// indicator is shown instead.
        	View child = LayoutInflater.from(mContext).inflate(R.layout.element_chat_room_text, null);    	
        	content.addView(child);
        	TextView message = (TextView) content.findViewById(R.id.message);    		
        	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()));
        	
        	ProgressBar progressbar = (ProgressBar) rtView.findViewById(R.id.item_upload_progress_bar);
	    	progressbar.setVisibility(View.GONE);
	    	ImageButton uploadstop = (ImageButton) rtView.findViewById(R.id.item_upload_stop);
	    	uploadstop.setVisibility(View.GONE);
	    	LinearLayout indi_l = (LinearLayout) rtView.findViewById(R.id.indicatorLinear);
	    	indi_l.setVisibility(View.VISIBLE);
    	}
    	
    	TextView time = (TextView) rtView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	return rtView;
    }
    
    /**
     * The nickname line also shows etc4 multiplied by 1E06 with two decimals. For example,
     * "0.0000125" becomes 12.5 and is shown as "12.50" followed by the bits label. A null or
     * unparsable etc4 shows 0.00.
     */
    private View viewOtherText(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_others_text, null);
    	
    	TextView nick = (TextView) rowView.findViewById(R.id.nickname);
    	double bits = 0;
    	try {
    		bits = Double.valueOf(items.get(position).getEtc4()) * 1E06;
    	} catch (Exception e) {
    	}
    	nick.setText(items.get(position).getMbNick() + " : " + String.format("%.2f %s", bits, mContext.getResources().getString(R.string.bits)));
    	
    	ImageView image = (ImageView) rowView.findViewById(R.id.profile);
        image.setScaleType(ImageView.ScaleType.FIT_XY);  
        // Uses the profile URL cached by getView for this sender. 86400000 ms, one day, is passed
        // as the cache duration, and the default drawable is used until the image loads.
        UrlImageViewHelper.setUrlDrawable(image, from_profile_url, R.drawable.img_profile_default, 86400000L);
        image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startFriendInfo(v, items.get(position).getDeId(), items.get(position).getCrChatId());
			}
		});
    	
    	TextView message = (TextView) rowView.findViewById(R.id.message);
    	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()));
    	
    	TextView time = (TextView) rowView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);    	
    	// Rows from others never show an unread count.
    	count.setVisibility(View.GONE);
    	
    	return rowView;
    }

    /**
     * Shows the message with "..." added while the attached content is fetched. On success, the
     * fetched text becomes the message, the attachment URL moves into etcTmpMsg, clAttachmentUrl
     * is cleared and the record is saved. Later rebuilds then take the empty-URL branch and make
     * no new request. Errors are ignored, so the "..." text stays.
     */
    private View viewOtherAttachText(final View v, final int position) {
    	View rtView = viewOtherText(v, position);
    	
    	final TextView message = (TextView) rtView.findViewById(R.id.message);    	
    	message.setText("");
    	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()+"..."));
    	
    	if (items.get(position).getClAttachmentUrl()==null || items.get(position).getClAttachmentUrl().equals("")) {
    	} else {
    		final LogicIChatMessage oChatMessage = new LogicIChatMessage(mContext);
    		oChatMessage.setOnResultListener(new BaseLogic.OnResultListener() {
				
				@Override
				public void onSuccessMessage(int key, String resmsg) {
					ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
					ChatLogsDTO dto = items.get(position);
					dto.setClMessage(oChatMessage.getAttachMessage());
					final String attachUrl = items.get(position).getClAttachmentUrl();
					dto.setEtcTmpMsg(items.get(position).getClAttachmentUrl());
					dto.setClAttachmentUrl("");
					oChatLogs.setDBUpdate(dto);					
					oChatLogs.close();
					message.setText("");
					// Only this first successful callback adds the " - url" suffix; a later
					// rebuild shows the saved message with "..." added.
					message.append(ChatEmoticon.getEmoticonText(mContext, dto.getClMessage())+" - "+attachUrl);
				}
								
				@Override
				public void onErrorMessage(int key, String msg) {
				}
			});
    		oChatMessage.startGetAttachMessage(items.get(position).getClAttachmentUrl());
    	}
    	
    	return rtView;
    }

    /**
     * The image row for others also has a nickname, a profile image that opens the friend dialog,
     * and a price label.
     */
    private View viewOtherImage(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_others_image, null);

    	TextView nick = (TextView) rowView.findViewById(R.id.nickname);
    	nick.setText(items.get(position).getMbNick());
    	            
        ImageView image = (ImageView) rowView.findViewById(R.id.profile);
        image.setScaleType(ImageView.ScaleType.FIT_XY);       
        UrlImageViewHelper.setUrlDrawable(image, from_profile_url, R.drawable.img_profile_default, 86400000L);
        image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startFriendInfo(v, items.get(position).getDeId(), items.get(position).getCrChatId());
			}
		});
        
        ImageView imageview = (ImageView) rowView.findViewById(R.id.image);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (items.size()==position+1) {        	
        	UrlImageViewHelper.setUrlDrawable((ImageView) rowView.findViewById(R.id.image), items.get(position).getClAttachmentUrl()+THUMB_TAIL, null, FragmentChatLogs.mImageLoadedCallback);
        } else { 
        	UrlImageViewHelper.setUrlDrawable((ImageView) rowView.findViewById(R.id.image), items.get(position).getClAttachmentUrl()+THUMB_TAIL, null, null);
        }        
        imageview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					// A price other than "0" opens the pay prompt instead of the detail screen.
					// The chat id is sent both as cr_chat_id and as wallet_account.
					if (!items.get(position).getContentPrice().equals("0")) {
						Intent intentActionView = new Intent(mContext, ActivityDialogPromptPay.class);
						intentActionView.putExtra("title", "chat");						
						intentActionView.putExtra("cr_chat_id", items.get(position).getCrChatId());
						intentActionView.putExtra("get_id", items.get(position).get_id());
						intentActionView.putExtra("wallet_account", items.get(position).getCrChatId());
						intentActionView.putExtra("content_price", items.get(position).getContentPrice());
						v.getContext().startActivity(intentActionView);
						((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
					} else {
						Intent intent = new Intent(mContext, ActivityChatImageDetail.class);
						intent.putExtra("cr_chat_id", items.get(position).getCrChatId());
				    	intent.putExtra("extra_image_id", items.get(position).get_id());
				    	v.getContext().startActivity(intent);				    	
					} 
				} catch (Exception e) {
					
				}
			}
		});
                   	
    	TextView content_price = (TextView) rowView.findViewById(R.id.content_price);
    	// The price label is hidden when the price is null or "0"; otherwise it shows the price
    	// followed by the bits label.
    	if (items.get(position).getContentPrice()==null || items.get(position).getContentPrice().equals("0")) {    		
    		content_price.setVisibility(View.GONE);
    	} else {    	
    		content_price.setText(items.get(position).getContentPrice() + " " + mContext.getResources().getString(R.string.bits));
    	}
    	
        TextView time = (TextView) rowView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);    	
    	count.setVisibility(View.GONE);
    	
    	return rowView;
    }

    /**
     * Reuses the image layout for others but never sets content_price, so that label keeps the
     * layout's default. A tap plays the attachment through VideoUtils.
     */
    private View viewOtherVideo(View rowView, final int position) {
    	rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_others_image, null);

    	TextView nick = (TextView) rowView.findViewById(R.id.nickname);
    	nick.setText(items.get(position).getMbNick());
    	            
        ImageView image = (ImageView) rowView.findViewById(R.id.profile);
        image.setScaleType(ImageView.ScaleType.FIT_XY);       
        UrlImageViewHelper.setUrlDrawable(image, from_profile_url, R.drawable.img_profile_default, 86400000L);        
        image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startFriendInfo(v, items.get(position).getDeId(), items.get(position).getCrChatId());
			}
		});
        
        ImageView imageview = (ImageView) rowView.findViewById(R.id.image);
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageview.setBackgroundResource(R.drawable.img_video);
        imageview.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				VideoUtils.execTypeFromUrl(mContext, items.get(position).getClAttachmentUrl());
			}
		});
                   	
        TextView time = (TextView) rowView.findViewById(R.id.time);
    	String strtime = ""+items.get(position).getClRegDt();
    	if (strtime.length() > 15) {
    		strtime = strtime.substring(11, 16);
    	}
    	time.setText(strtime);
    	
    	TextView count = (TextView) rowView.findViewById(R.id.count);    	
    	count.setVisibility(View.GONE);
    	
    	return rowView;
    }
       
    /**
     * Builds the failed-send row. Images are reloaded from the local path in clAttachmentUrl,
     * videos show a placeholder whose tap shows that path in a toast, and TEXT shows its message.
     * Other types, such as ATTACHTEXT or CONTACT, leave the content area empty.
     */
    private View viewSendingFailed(View v, final int position) {
    	final ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
    	View rowView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cl_sending_failed, null);
    	LinearLayout content = (LinearLayout) rowView.findViewById(R.id.content);
    	if (items.get(position).getClType().equals("IMAGE")) {
        	View child = LayoutInflater.from(mContext).inflate(R.layout.element_chat_room_image, null);
        	content.addView(child);
        	ImageView imv = (ImageView) rowView.findViewById(R.id.message);        	
        	BitmapUtils.loadBitmapToFileCache(items.get(position).getClAttachmentUrl(), imv);
	    } else if (items.get(position).getClType().equals("VIDEO")) {
        	View child = LayoutInflater.from(mContext).inflate(R.layout.element_chat_room_image, null);
        	content.addView(child);
        	ImageView imv = (ImageView) rowView.findViewById(R.id.message);        	
        	imv.setBackgroundResource(R.drawable.img_video);
        	imv.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Toast.makeText(mContext, items.get(position).getClAttachmentUrl(), Toast.LENGTH_LONG).show();
        		}
        	});
    	} else if (items.get(position).getClType().equals("TEXT")) {
    		View child = LayoutInflater.from(mContext).inflate(R.layout.element_chat_room_text, null);
        	content.addView(child);
        	TextView message = (TextView) content.findViewById(R.id.message);    		
        	message.append(ChatEmoticon.getEmoticonText(mContext, items.get(position).getClMessage()));
    	}

    	ImageView indi = (ImageView) rowView.findViewById(R.id.indicator);
    	// The indicator opens a dialog with two actions: resend the message or remove it.
    	indi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				new AlertDialog.Builder(mContext)
				.setMessage(mContext.getString(R.string.alert_desc_for_resend))				
				.setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Setting the result back to "0" and calling notifyDataSetChanged makes
						// getView draw this item as sending before the type-specific resend
						// starts.
						items.get(position).setClResult("0");
						viewSending(v, position);	
						notifyDataSetChanged();
						if (items.get(position).getClType().equals("IMAGE")) {
							reSendChatImage(items.get(position), v, position);
						} else if (items.get(position).getClType().equals("VIDEO")) {
							reSendChatVideo(items.get(position), v, position);
						} else if (items.get(position).getClType().equals("TEXT")) {
							reSendChatText(items.get(position), v, position);
						}
					}
				})
				.setNegativeButton(mContext.getString(R.string.text_for_remove), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The record is deleted from the database at once. It is removed from the
						// list only after the 300 ms slide-out animation ends, so the row stays in
						// place while it animates.
						oChatLogs.deleteByNo(items.get(position).get_id());
				    	Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
						anim.setDuration(300);
						v.startAnimation(anim);
						new Handler().postDelayed(new Runnable() { 
						    @Override 
						    public void run() { 
						    	items.remove(position);						    	
								notifyDataSetChanged();		
						    } 
						}, anim.getDuration());						
					}
				})
				.show();
			}
		});
    	oChatLogs.close();
    	
    	return rowView;
    }   
    
    /**
     * Sends in the background: it looks up the chat room, falls back to an empty ChatRoomsDTO if
     * the lookup throws, and calls sendChatMessage on the worker thread. mContext must be an
     * ActivityChatLogs or the cast throws.
     */
    private void reSendChatText(final ChatLogsDTO dto, final View v, final int position) {
    	new AsyncTask<Integer, Void, Integer>() {
			final int NET_DATA_SUCCESS = 1;
	
			@Override
			protected void onPreExecute() {
			}
	
			@Override
			protected Integer doInBackground(Integer... params) {
				final ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);					
				ChatRoomsDTO chatroom = new ChatRoomsDTO();
				try {
					chatroom = oChatRoom.getDBViewByChatId(dto.getCrChatId());
				} catch (Exception e) { }
				
				((ActivityChatLogs)mContext).sendChatMessage(dto, chatroom);
				
				oChatRoom.close();
				return NET_DATA_SUCCESS;
			}
	
			@Override
			protected void onPostExecute(Integer msg) {
				// Back on the UI thread, the item is kept at result "0" and the list redrawn, so
				// it stays shown as sending.
				items.get(position).setClResult("0");
				viewSendingFailed(v, position);
				notifyDataSetChanged();
			}
	
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Uploads the local file in clAttachmentUrl. On success, the record gets the full URL as its
     * attachment, the short URL in etcTmpMsg and result "0". It is saved, then passed to the
     * activity with its chat room to send.
     */
    private void reSendChatImage(final ChatLogsDTO dto, final View v, final int position) {
    	final ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
    	final LogicIChatImageUp oLogicUpImg = new LogicIChatImageUp(mContext);
		oLogicUpImg.setWebServer("https://app.chat-upload.example/Mobile/Upload/image");
		oLogicUpImg.setUploadFilePath(dto.getClAttachmentUrl());
		oLogicUpImg.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int key, String resmsg) {
				dto.setClResult("0");
				dto.setClAttachmentUrl(oLogicUpImg.getImageFullUrl());						
				dto.setEtcTmpMsg(oLogicUpImg.getImageUrl());		
				oChatLogs.setDBUpdate(dto);
				final ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);					
				ChatRoomsDTO chatroom = new ChatRoomsDTO();
				try {
					chatroom = oChatRoom.getDBViewByChatId(dto.getCrChatId());
				} catch (Exception e) { }
				oChatRoom.close();
				
				((ActivityChatLogs)mContext).sendChatMessage(dto, chatroom);
			}
						
			// A failed upload marks the item -1, so the next redraw builds the failed row with its
			// resend option again.
			@Override
			public void onErrorMessage(int key, String msg) {
				items.get(position).setClResult("-1");
				viewSendingFailed(v, position);
				notifyDataSetChanged();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.desc_for_resend_fail), Toast.LENGTH_SHORT).show();
			}
		});
		oLogicUpImg.startThread();
		oChatLogs.close();
    }
    
    /**
     * Works like the image resend, but uses the file upload logic and stores only the returned
     * file URL; etcTmpMsg is left unchanged.
     */
    private void reSendChatVideo(final ChatLogsDTO dto, final View v, final int position) {
    	final ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
    	final LogicIChatFile oLogicUpFile = new LogicIChatFile(mContext);
		oLogicUpFile.setWebServer("https://app.chat-upload.example/Mobile/Upload/file");
		oLogicUpFile.setUploadFilePath(dto.getClAttachmentUrl());
		oLogicUpFile.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int key, String resmsg) {
				dto.setClResult("0");
				dto.setClAttachmentUrl(oLogicUpFile.getFileUrl());						
				oChatLogs.setDBUpdate(dto);
				final ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);					
				ChatRoomsDTO chatroom = new ChatRoomsDTO();
				try {
					chatroom = oChatRoom.getDBViewByChatId(dto.getCrChatId());
				} catch (Exception e) { }
				oChatRoom.close();
				
				((ActivityChatLogs)mContext).sendChatMessage(dto, chatroom);
			}
						
			@Override
			public void onErrorMessage(int key, String msg) {
				// Shows a fixed short toast, then marks the item -1 and redraws it as failed.
				Toast.makeText(mContext, "재전송에 실패하였습니다.", Toast.LENGTH_SHORT).show();
				items.get(position).setClResult("-1");
				viewSendingFailed(v, position);
				notifyDataSetChanged();
			}
		});
		oLogicUpFile.startThread();
		oChatLogs.close();
    }
    
    /**
     * Opens the friend dialog for the tapped sender with an empty FriendsDTO and the chat id. The
     * view's context must be an Activity for the fade transition cast.
     */
    private void startFriendInfo(View v, String fr_de_id, String cr_chat_id) {
    	Intent intentActionView = new Intent(mContext, ActivityDialogFriend.class);
		intentActionView.putExtra("title", "chat");										
		intentActionView.putExtra("fr_de_id", fr_de_id);
		intentActionView.putExtra("FriendsDTO", new FriendsDTO());
		intentActionView.putExtra("cr_chat_id", cr_chat_id);
		
		v.getContext().startActivity(intentActionView);						
		
		((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
    }
    
    /**
     * Opens ActivityDialogPromptPay with the same extras that the priced branch of viewOtherImage
     * sends, then applies a fade transition.
     */
    private void startChatImageDetail(View v, String cr_chat_id, String get_id, String wallet_account, String content_price) {
    	Intent intentActionView = new Intent(mContext, ActivityDialogPromptPay.class);
		intentActionView.putExtra("title", "chat");						
		intentActionView.putExtra("cr_chat_id", cr_chat_id);
		intentActionView.putExtra("get_id", get_id);
		intentActionView.putExtra("wallet_account", wallet_account);
		intentActionView.putExtra("content_price", content_price);
		v.getContext().startActivity(intentActionView);
		((Activity) v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
    }
    
}
