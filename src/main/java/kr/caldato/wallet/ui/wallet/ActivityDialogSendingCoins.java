/*
 * Runs a send dialog that moves an amount of a chosen coin either to a wallet account or to a
 * typed, scanned or passed-in address. onCreate reads the intent extras, labels the units and
 * registers a result listener on each logic object. It then routes the extras into the account
 * path or the address path and starts the wallet fetch last, whose listener supplies the balance
 * and the exchange rate. The send click, the two text watchers and the scan result all read and
 * write the same fields: bMoveAccount, bitAccount, btcToWon and send_unit. On success the dialog
 * closes, or it first calls a callback URL through the order logic and then opens the payment
 * result dialog.
 */
package kr.caldato.wallet.ui.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvodor.wallet.R;
import com.google.zxing.client.android.CaptureActivity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import kr.caldato.wallet.common.TimeUtil;
import kr.caldato.wallet.common.Utils;
import kr.caldato.wallet.model.ChatLogsDTO;
import kr.caldato.wallet.model.ChatRoomsDTO;
import kr.caldato.wallet.model.FriendsDTO;
import kr.caldato.wallet.model.data.ChatLogsDAO;
import kr.caldato.wallet.model.data.ChatRoomsDAO;
import kr.caldato.wallet.model.data.FriendsDAO;
import kr.caldato.wallet.model.data.MemberDAO;
import kr.caldato.wallet.model.data.PhonebookDAO;
import kr.caldato.wallet.model.data.SettingDAO;
import kr.caldato.wallet.net.socket.io.ChatService;
import kr.caldato.wallet.ui.chat.ActivityChatLogs;
import kr.caldato.wallet.ui.com.DeviceUtils;
import kr.caldato.wallet.ui.logic.BaseLogic;
import kr.caldato.wallet.ui.logic.LogicIChatRooms;
import kr.caldato.wallet.ui.logic.LogicIMyWallet;
import kr.caldato.wallet.ui.logic.LogicIMyWalletCheckAddress;
import kr.caldato.wallet.ui.logic.LogicIMyWalletMove;
import kr.caldato.wallet.ui.logic.LogicIMyWalletSendFrom;
import kr.caldato.wallet.ui.logic.LogicIOrder;
import kr.caldato.wallet.ui.logic.LogicIRoomWallet;
import kr.caldato.wallet.ui.logic.LogicIWalletAccountByAddress;

public class ActivityDialogSendingCoins extends Activity {

	protected static final String							TAG						= "ActivityDialogSendingCoins";
	private InputMethodManager			imm;
	private boolean						is_run_changed_anim		= false;
	private boolean						is_text_changed			= false;
	private Button						saveBtn;

	private Context						mContext;

	/**
	 * mCoin comes from the "coin" extra and is handed to every logic object through setCoin. When
	 * send_unit is "won", the amount field is typed in won and tvDispWon shows the coin amount;
	 * any other value reverses the two.
	 */
	private String						mCoin, send_unit;
	/**
	 * Set from the wallet logic's balance string, or 0 when that string is null or empty.
	 */
	private double						bitBalance;
	private EditText					edittextAddress, edittextBitcoin;
	private ImageButton					btnQR;
	private Button						btnSend;
	private TextView					edit_title, tvDispWon;
	private CheckBox					check_block, check_favorite;
	private FriendsDTO					friend;
	private MemberDAO					oMember;
	private PhonebookDAO				oPhonebook;
	private SettingDAO					oSetting;
	private LogicIOrder					ologicOrder;
	private LogicIMyWalletCheckAddress	ologicCheckAddress;
	private LogicIMyWalletSendFrom		ologicSendfrom;
	private LogicIMyWalletMove			ologicMove;
	private LogicIWalletAccountByAddress	ologicAccountByAddress;
	private LogicIRoomWallet			ologicRoomWallet;
	private LogicIChatRooms				ologicChatRooms;
	private LogicIMyWallet				ologicWallet;
	/**
	 * Coin-to-won rate from the wallet logic; it stays 0 until that fetch succeeds, and the amount
	 * watcher skips converting while the logic's rate is still null.
	 */
	private double						btcToWon				= 0;
	/**
	 * True when the recipient is a wallet account rather than a bare address, either from the
	 * "bitaccount" extra or from a successful address lookup. It picks the move logic over
	 * sendfrom on send and lets the send button enable with an empty address.
	 */
	private boolean						bMoveAccount			= false;
	private String						bitAccount, callback, cr_chat_id;
	/**
	 * Coin amount parsed at the last send click; the chat-room listener puts it into the info
	 * message.
	 */
	private float						bits;
	TextView							tvNick;
	ImageView							ivProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_popup_send);

		mContext = this;

		this.imm = (InputMethodManager) this.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		this.oMember = new MemberDAO(mContext);
		// Loads the member preferences; oMember.getMbNick() is read later when building the chat
		// message.
		this.oMember.getMbPreferences();

		this.oPhonebook = new PhonebookDAO(mContext);
		this.oSetting = new SettingDAO(mContext);

		this.edittextAddress = (EditText) findViewById(R.id.editTextAddress);
		this.btnQR = (ImageButton) findViewById(R.id.buttonQR);
		this.edittextBitcoin = (EditText) findViewById(R.id.editTextBitcoin);
		this.tvDispWon = (TextView) findViewById(R.id.tvDispWon);

		this.btnSend = (Button) findViewById(R.id.btn_send_btc);

		// Both fields and the send button start disabled and the address row hidden; the extras
		// branches below decide which of them to re-enable.
		this.edittextAddress.setEnabled(false);
		this.edittextBitcoin.setEnabled(false);
		this.btnSend.setEnabled(false);

		this.edittextAddress.setVisibility(View.GONE);
		this.btnQR.setVisibility(View.GONE);

		TextView textUnit1 = (TextView) findViewById(R.id.textUnit1);
		TextView textUnit2 = (TextView) findViewById(R.id.textUnit2);
		send_unit = "";

		Bundle extras = getIntent().getExtras();

		// Without extras both fields are enabled for free entry and mCoin stays null, so the unit
		// labels fall back to the btc string.
		if (extras == null) {
			this.enableBitcoinAddress();
			this.enableBitcoinAmount();
		} else {
			this.mCoin = extras.getString("coin");

			// send_unit keeps its "" default when the extra is absent, so the equals call below
			// never runs on null.
			if (extras.getString("send_unit") != null) {
				this.send_unit = extras.getString("send_unit");
			}

			this.cr_chat_id = extras.getString("cr_chat_id");
		}

		// textUnit1 labels the typed field and textUnit2 the converted display. Any coin other
		// than "licoin" gets the btc label.
		if (this.send_unit.equals("won")) {
			textUnit1.setText(getResources().getString(R.string.won));
			if ("licoin".equals(mCoin)) {
				textUnit2.setText(getResources().getString(R.string.lic));
			} else if ("bitcoin".equals(mCoin)) {
				textUnit2.setText(getResources().getString(R.string.btc));
			} else {
				textUnit2.setText(getResources().getString(R.string.btc));
			}
		} else {
			textUnit2.setText(getResources().getString(R.string.won));
			if ("licoin".equals(mCoin)) {
				textUnit1.setText(getResources().getString(R.string.lic));
			} else if ("bitcoin".equals(mCoin)) {
				textUnit1.setText(getResources().getString(R.string.btc));
			} else {
				textUnit1.setText(getResources().getString(R.string.btc));
			}
		}

		View contentFrame = (View) findViewById(R.id.contentFrame);

		// A "content" extra replaces the image area with that text.
		if (extras != null && extras.getString("content") != null) {
			ImageView imageContent = (ImageView) findViewById(R.id.imageContent);
			imageContent.setVisibility(View.INVISIBLE);
			TextView textContent = (TextView) findViewById(R.id.textContent);
			textContent.setVisibility(View.VISIBLE);
			textContent.setText(extras.getString("content"));
		}

		View btn_close = (View) findViewById(R.id.imageClose);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The wallet fetch result sets the balance and rate and refreshes the send button and the
		// converted figure. A prefilled amount may have been set before the rate arrived, and the
		// watcher skips converting while the rate is null, so the conversion is redone here.
		this.ologicWallet = new LogicIMyWallet(this.mContext);
		this.ologicWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				if (ologicWallet.getBitbalance() != null && !ologicWallet.getBitbalance().equals("")) {
					bitBalance = Double.valueOf(ologicWallet.getBitbalance());
				} else {
					bitBalance = 0;
				}

				if (ologicWallet.getBtcToWon() != null && !ologicWallet.getBtcToWon().equals("")) {
					btcToWon = Utils.ATOL(ologicWallet.getBtcToWon());

					// In won mode the display factor is the inverse of the fetched rate; otherwise
					// it is the fetched rate.
					double exchange = 0;
					// Example with a rate of 50,000,000: in won mode, 10,000 typed gives 10000 ×
					// (1/50000000) = 0.0002. In coin mode, 0.001 gives 50000.
					if (ActivityDialogSendingCoins.this.send_unit.equals("won")) {
						exchange = 1 / btcToWon;
					} else {
						exchange = btcToWon;
					}
					String strBitAddress = edittextAddress.getText().toString();
					String strBits = edittextBitcoin.getText().toString();
					float bits = 0f;
					if (strBits.equals("")) {
						btnSend.setEnabled(false);
					} else {
						try {
							bits = Float.parseFloat(strBits);
						} catch (NumberFormatException ex) {
						}
					}
					// This assignment sets the button's final state for this callback. It is
					// enabled when sending to an account or when an address is present.
					btnSend.setEnabled(bMoveAccount || !strBitAddress.equals(""));

					// When the amount is empty, unparsable or not positive, tvDispWon keeps
					// whatever it already shows.
					if (bits > 0) {
						// Shown with exactly four decimals, as the amount watcher does, e.g. 0.005
						// gives "0.0050".
						double tmpWon = bits * exchange;
						String nf = "";
						try {
							nf = new DecimalFormat("##############0.0000").format(tmpWon);
							tvDispWon.setText(nf);
						} catch (Exception ex) {
							tvDispWon.setText("0");
						}
					}
				}
			}

			@Override
			public void onErrorMessage(int cases, String description) {
			}
		});
		// For the account path, the room wallet logic fetches an address for bitAccount and writes
		// it into the hidden address field.
		this.ologicRoomWallet = new LogicIRoomWallet(this.mContext);
		this.ologicRoomWallet.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				String newaddress = "" + ologicRoomWallet.getNewAddress();
				edittextAddress.setText(newaddress);
			}

			@Override
			public void onErrorMessage(int cases, String description) {
			}
		});
		// The order call runs only after a successful move with a callback URL. Its success shows
		// the sent toast, opens the payment result dialog with the returned content and closes
		// this one.
		this.ologicOrder = new LogicIOrder(this.mContext);
		this.ologicOrder.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();

				Intent intent = new Intent(mContext, kr.caldato.wallet.ui.wallet.ActivityDialogPayResult.class);
				intent.putExtra("content", ologicOrder.getContent());
				startActivity(intent);

				finish();
			}

			@Override
			public void onErrorMessage(int cases, String description) {
			}
		});
		// When a chat room is created, the title is the friend's nickname unless it is empty or
		// the phonebook-name setting is on, in which case the phonebook name for the phone number
		// is used. The listener then opens the chat log screen and posts an INFO message naming
		// the sender and the amount.
		this.ologicChatRooms = new LogicIChatRooms(mContext);
		this.ologicChatRooms.setWebServer("https://app.example/Mobile/PtChatRoom/create");
		this.ologicChatRooms.setOnChatRoomListener(new LogicIChatRooms.OnChatRoomListener() {
			@Override
			public void onSuccessCreateRoom(int cases, FriendsDTO friend) {
				String title = "";
				if (friend.getFrMbNick() != null && !friend.getFrMbNick().equals("")
						&& !ActivityDialogSendingCoins.this.oSetting.isUsePhonebookName()) {
					title = friend.getFrMbNick();
				} else {
					title = ActivityDialogSendingCoins.this.oPhonebook.getContactNameByTelKey(friend.getFrTelNo());
				}
				cr_chat_id = friend.getCrChatId();

				Intent intent = new Intent(mContext, ActivityChatLogs.class);
				intent.putExtra("cr_chat_id", cr_chat_id);
				intent.putExtra("title", title);
				startActivity(intent);
				try {
					ChatRoomsDAO oChatRooms = new ChatRoomsDAO(mContext);
					ChatRoomsDTO chatroom = oChatRooms.getDBViewByChatId(cr_chat_id);
					oChatRooms.close();

					String send_msg = getString(R.string.info_of_send_bitcoin, oMember.getMbNick(), bits);
					ChatLogsDAO oChatLogs = new ChatLogsDAO(mContext);
					ArrayList<ChatLogsDTO> chatlogList = oChatLogs.getDBList(cr_chat_id);
					ChatLogsDTO dto = new ChatLogsDTO();

					dto.setMbNo("");
					dto.setMbId("");
					dto.setClIsMy("1");
					dto.setCrChatId(cr_chat_id);
					dto.setClMessage(send_msg);
					dto.setClAttachmentUrl("");
					dto.setClResult("0");
					dto.setClRegDt(TimeUtil.getNowMil());
					dto.setContentType("");
					dto.setContentPrice("0");
					dto.setContent("");

					// The message key is prefixed with the current number of logs in the room,
					// e.g. "12-" followed by the send-format time.
					int send_item_pos = chatlogList.size();

					dto.setClMessageKey(send_item_pos + "-" + TimeUtil.getNowMilSendFormat());
					dto.setContentPrice("");
					dto.setEtc4("");
					dto.setEtcTmpMsg("");
					dto.setClType("INFO");

					// 전송.
					ChatService.tcpLogic.sendChatMessage(dto, chatroom);
				} catch (Exception ex) {

				}
				// The dialog closes even when building or sending the chat message throws, because
				// the catch is empty.
				finish();
			}

			@Override
			public void onErrorCreateRoom(int cases, String description) {
				Toast.makeText(mContext, description + "[" + cases + "]", Toast.LENGTH_SHORT).show();
			}
		});

		// After a successful move, an empty or null callback closes the dialog. A callback that
		// does not start with "join" is called as a URL through the order logic, which closes the
		// dialog on its own success. A callback starting with "join" takes neither branch and
		// leaves the dialog open.
		this.ologicMove = new LogicIMyWalletMove(this.mContext);
		this.ologicMove.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				if (callback == null || callback.equals("") || !callback.substring(0, 4).equals("join")) {
					if (callback != null && !callback.equals("")) {
						Log.d(TAG, "callback=" + callback);
						ologicOrder.setUrl(callback);
						ologicOrder.startThread();
					} else {
						finish();
					}
				}
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				// Re-enabling the button and restoring its label lets the user retry after the
				// "Sending" state set by the click handler.
				btnSend.setEnabled(true);
				btnSend.setText(R.string.send_bitcoin);

				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
			}
		});
		this.ologicSendfrom = new LogicIMyWalletSendFrom(this.mContext);
		this.ologicSendfrom.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_sent_successfully), Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				btnSend.setEnabled(true);
				btnSend.setText(R.string.send_bitcoin);

				Toast.makeText(mContext, getResources().getString(R.string.bitcoin_dont_send_try_again), Toast.LENGTH_SHORT).show();
			}
		});
		// A successful address check unlocks both fields and the send button, and an error locks
		// all three.
		this.ologicCheckAddress = new LogicIMyWalletCheckAddress(this.mContext);
		this.ologicCheckAddress.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				edittextAddress.setEnabled(true);
				edittextBitcoin.setEnabled(true);
				btnSend.setEnabled(true);
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				edittextAddress.setEnabled(false);
				edittextBitcoin.setEnabled(false);
				btnSend.setEnabled(false);
			}
		});

		this.tvNick = (TextView) findViewById(R.id.nick);
		this.ivProfile = (ImageView) findViewById(R.id.profile);

		// Resolves a typed or passed-in address to an account. A non-empty account switches sends
		// to the move path and fills the recipient header. A failure or an empty account falls
		// back to sending to the address.
		this.ologicAccountByAddress = new LogicIWalletAccountByAddress(this.mContext);
		this.ologicAccountByAddress.setOnResultListener(new BaseLogic.OnResultListener() {
			@Override
			public void onSuccessMessage(int cases, String description) {
				if ((ologicAccountByAddress.getAccount() != null && !ologicAccountByAddress.getAccount().equals(""))) {
					bMoveAccount = true;
					bitAccount = ologicAccountByAddress.getAccount();

					PhonebookDAO oPhonebook = new PhonebookDAO(mContext);
					SettingDAO oSetting = new SettingDAO(mContext);
					FriendsDAO oFriends = new FriendsDAO(mContext);
					FriendsDTO friend = new FriendsDTO();
					// If the lookup throws, the freshly built DTO is kept and the get_id() check
					// below decides what is shown.
					try {
						friend = oFriends.getDBViewByMbId(bitAccount);
					} catch (Exception ex) {

					}
					oFriends.close();

					// With no matching friend, the account is tried as a chat room id. A match
					// shows the group picture and member nicknames, and no match shows the
					// unknown-person picture with no name.
					if (friend.get_id() == null) {
						ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
						ChatRoomsDTO chatroom = new ChatRoomsDTO();
						try {
							chatroom = oChatRoom.getDBViewByChatId(bitAccount);
						} catch (Exception ex) {

						}
						oChatRoom.close();

						if (chatroom.get_id() == null) {
							ivProfile.setImageResource(R.drawable.img_profile_who);
							tvNick.setText("");
						} else {
							ivProfile.setImageResource(R.drawable.img_profile_group);
							tvNick.setText(chatroom.getCrMemberNicks());
						}
					} else {
						if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
							UrlImageViewHelper.setUrlDrawable(ivProfile, friend.getFrProfileUrl(), R.drawable.img_profile_default, null);
						}
						// Same naming rule as the chat title: nickname unless it is empty or the
						// phonebook-name setting is on.
						if (friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName()) {
							tvNick.setText(friend.getFrMbNick() + "");
						} else {
							tvNick.setText(oPhonebook.getContactNameByTelKey(friend.getFrTelNo()));
						}
					}
				} else {
					bMoveAccount = false;
				}
			}

			@Override
			public void onErrorMessage(int cases, String description) {
				bMoveAccount = false;
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sendAddress = edittextAddress.getText().toString();
				String strWon = "";
				String strBits = "";

				// In won mode the user typed won, so the coin amount to send is the converted text
				// in tvDispWon; otherwise the typed field is the coin amount and tvDispWon holds
				// the won figure.
				if (send_unit.equals("won")) {
					strWon = edittextBitcoin.getText().toString();
					strBits = tvDispWon.getText().toString();
				} else {
					strBits = edittextBitcoin.getText().toString();
					strWon = tvDispWon.getText().toString();
				}

				Log.d(TAG, "strBits=" + strBits);
				bits = 0;
				try {
					bits = Float.parseFloat(strBits);
				} catch (Exception ex) {

				}

				// A zero, negative or unparsable amount returns before the button is disabled, so
				// nothing is sent and the dialog stays as it was.
				if (bits <= 0)
					return;

				btnSend.setEnabled(false);
				btnSend.setText(R.string.Sending);

				// The string is rebuilt with BigDecimal so the typed digits are sent as written.
				// For example, 0.0001 as a float prints as "1.0E-4", while toPlainString gives
				// "0.0001". The float text is used only if the trimmed text cannot be parsed.
				String strBTC = String.valueOf(bits * 1f);
				try {
					strBTC = new BigDecimal(strBits.trim()).toPlainString();
				} catch (NumberFormatException ex) {
				}

				// Account recipients go through the move logic with the won figure as well;
				// address recipients go through sendfrom with the address and amount only.
				if (bMoveAccount) {
					ologicMove.setCoin(mCoin);
					ologicMove.startThread(bitAccount, strBTC, strWon);
				} else {
					ologicSendfrom.setCoin(mCoin);
					ologicSendfrom.startThread(sendAddress, strBTC);
				}

				DeviceUtils.playAsset(mContext, "SFX_09.mp3");
			}
		});
		// Opens the QR scanner with the coin and QR mode under request code 0; its address and
		// amount come back through onActivityResult.
		btnQR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, com.google.zxing.client.android.CaptureActivity.class);
				intent.putExtra("coin", mCoin);
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

				((Activity) mContext).startActivityForResult(intent, 0);
			}
		});

		// A "bitaccount" extra selects the account path: the address row stays hidden, the
		// recipient header is filled from the friend or chat-room tables, and the room wallet
		// logic fetches the address. Otherwise the address path is enabled, and a given
		// "bitaddress" is locked in, the QR button hidden and an account lookup started.
		if (extras != null) {
			bitAccount = extras.getString("bitaccount");
			if (bitAccount != null) {
				bMoveAccount = true;

				PhonebookDAO oPhonebook = new PhonebookDAO(mContext);
				SettingDAO oSetting = new SettingDAO(mContext);
				FriendsDAO oFriends = new FriendsDAO(mContext);
				friend = new FriendsDTO();
				try {
					friend = oFriends.getDBViewByMbId(bitAccount);
				} catch (Exception ex) {

				}
				oFriends.close();

				if (friend.get_id() == null) {
					ChatRoomsDAO oChatRoom = new ChatRoomsDAO(mContext);
					ChatRoomsDTO chatroom = new ChatRoomsDTO();
					try {
						chatroom = oChatRoom.getDBViewByChatId(bitAccount);
					} catch (Exception ex) {

					}
					oChatRoom.close();

					if (chatroom.get_id() == null) {
						ivProfile.setImageResource(R.drawable.img_profile_who);
						tvNick.setText("");
					} else {
						ivProfile.setImageResource(R.drawable.img_profile_group);
						tvNick.setText(chatroom.getCrMemberNicks());
					}
				} else {
					if (friend.getFrProfileUrl() != null && !friend.getFrProfileUrl().equals("")) {
						UrlImageViewHelper.setUrlDrawable(ivProfile, friend.getFrProfileUrl(), R.drawable.img_profile_default, null);
					}
					if (friend.getFrMbNick() != null && !friend.getFrMbNick().equals("") && !oSetting.isUsePhonebookName()) {
						tvNick.setText(friend.getFrMbNick() + "");
					} else {
						tvNick.setText(oPhonebook.getContactNameByTelKey(friend.getFrTelNo()));
					}
				}

				ologicRoomWallet.setCoin(mCoin);
				ologicRoomWallet.setBitAccount(bitAccount);
				ologicRoomWallet.startThread();
			} else {
				enableBitcoinAddress();
				enableBitcoinAmount();

				String bitaddress = extras.getString("bitaddress");
				if (bitaddress != null) {
					edittextAddress.setText(bitaddress);
					edittextAddress.setEnabled(false);
					btnQR.setVisibility(View.INVISIBLE);

					ologicAccountByAddress.setCoin(mCoin);
					ologicAccountByAddress.startThread(bitaddress);
				}
			}

			// A "bits" extra fixes the amount, enables sending and keeps the keyboard hidden.
			// Without it the amount stays editable and the keyboard is forced visible.
			String bits = extras.getString("bits");
			if (bits != null) {
				edittextBitcoin.setEnabled(false);
				edittextBitcoin.setText(bits);
				btnSend.setEnabled(true);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			} else {
				edittextBitcoin.setEnabled(true);
				enableBitcoinAmount();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}

			// Read last; only the move success listener uses it.
			callback = extras.getString("callback");
		}

		// Started only after every listener is registered and mCoin is set, so its result is
		// always handled.
		this.ologicWallet.setCoin(mCoin);
		this.ologicWallet.startThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setPossibleUpload() {
		if (!is_run_changed_anim) {
			this.saveBtn.setEnabled(true);
			this.saveBtn.setText(R.string.SaveAndExit);
		}
	}

	private void setImPossibleUpload() {
		this.is_text_changed = false;
		this.saveBtn.setEnabled(false);
		this.saveBtn.setText(R.string.Save);
		this.is_run_changed_anim = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_CANCELED is handled; in that case the scanner's extras fill the address and
		// amount.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			if (data != null) {
				Bundle extras = data.getExtras();

				if (extras == null) {
					this.edittextAddress.requestFocus();
				} else {
					if (extras.getString("address") != null) {
						this.edittextAddress.setText(extras.getString("address"));
					}

					if (extras.getString("amount") != null) {
						String amount = extras.getString("amount");

						// A trailing "x8" in any case is dropped before parsing, e.g. "0.5X8"
						// becomes "0.5".
						if (amount.toLowerCase().endsWith("x8")) {
							amount = amount.toLowerCase().replace("x8", "");
						}

						double bits = Double.NaN;
						try {
							bits = Double.parseDouble(amount);
						} catch (NumberFormatException ex) {
						}

						// In won mode the scanned value is treated as a coin amount. It is shown
						// in tvDispWon, and the locked amount field gets amount × rate in the
						// device's number format. For example, 0.001 at 50,000,000 gives 50000,
						// shown as "50,000" where commas group digits.
						if (!Double.isNaN(bits) && this.send_unit.equals("won")) {
							this.tvDispWon.setText(String.valueOf(bits));

							edittextBitcoin.setEnabled(false);
							if (ologicWallet.getBtcToWon() != null) {
								btcToWon = Utils.ATOL(ologicWallet.getBtcToWon());
								double tmpWon = Double.parseDouble(amount) * btcToWon;
								edittextBitcoin.setText(NumberFormat.getInstance().format(tmpWon));
							}
						} else if (!Double.isNaN(bits)) {
							this.edittextBitcoin.setText(String.valueOf(bits));
						}
					}

					String label = extras.getString("label");
					String message = extras.getString("message");
					String memo = extras.getString("memo");
				}

				// Focus goes to whichever field the user still has to fill: the address if it is
				// empty, otherwise the amount.
				if (this.edittextAddress.getText().toString().equals("")) {
					this.edittextAddress.requestFocus();
				} else {
					this.edittextBitcoin.requestFocus();
				}
			}
			String strBitAddress = edittextAddress.getText().toString();
			String strBits = edittextBitcoin.getText().toString();
			// After a scan the button needs both an address and an amount, unlike the watchers,
			// which accept an empty address on the account path.
			if (strBitAddress.equals("") || strBits.equals("")) {
				this.btnSend.setEnabled(false);
			} else {
				this.btnSend.setEnabled(true);
			}
			break;
		}
	}

	private void enableBitcoinAddress() {
		edittextAddress.setVisibility(View.VISIBLE);
		this.edittextAddress.setEnabled(true);
		this.btnQR.setVisibility(View.VISIBLE);

		// Every change to the address starts a new account lookup for the full current text, so
		// typing an address fires one lookup per keystroke. The last result to arrive sets
		// bMoveAccount.
		this.edittextAddress.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				String strBitAddress = edittextAddress.getText().toString();

				ologicAccountByAddress.setCoin(mCoin);
				ologicAccountByAddress.startThread(strBitAddress);

				String strBits = edittextBitcoin.getText().toString();
				if (strBitAddress.equals("") || strBits.equals("")) {
					btnSend.setEnabled(false);
				} else {
					btnSend.setEnabled(true);
				}
			}
		});
	}

	private void enableBitcoinAmount() {
		edittextBitcoin.setVisibility(View.VISIBLE);
		this.edittextBitcoin.setEnabled(true);

		edittextBitcoin.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Converts the typed amount into the other unit whenever the wallet logic has a rate.
			// An empty amount disables sending. A non-empty amount enables sending if the
			// recipient is an account or an address is present.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ologicWallet.getBtcToWon() != null) {
					btcToWon = Double.parseDouble(ologicWallet.getBtcToWon());
					String strBitAddress = edittextAddress.getText().toString();
					String strBits = edittextBitcoin.getText().toString();
					Log.d(TAG, "strBits=" + strBits);

					double exchange = 0;
					if (ActivityDialogSendingCoins.this.send_unit.equals("won")) {
						exchange = 1 / btcToWon;
					} else {
						exchange = btcToWon;
					}

					double bits = 0;
					if (strBits.equals("")) {
						btnSend.setEnabled(false);
					} else {
						if (!bMoveAccount && strBitAddress.equals("")) {
							btnSend.setEnabled(false);
						} else {
							btnSend.setEnabled(true);
						}
						try {
							bits = Double.parseDouble(strBits);
						} catch (NumberFormatException ex) {
						}
					}
					Log.d(TAG, "bits=" + String.valueOf(bits));
					Log.d(TAG, "exchange=" + String.valueOf(exchange));

					DecimalFormat fmt1 = new DecimalFormat("##############0.0000");
					// The converted figure is shown with exactly four decimals, e.g. 0.00025 coin
					// at 1,000,000 won gives "250.0000". A zero or unparsable amount leaves the
					// display unchanged.
					if (bits > 0) {
						double tmpWon = bits * exchange;
						try {
							tvDispWon.setText(fmt1.format(tmpWon));
						} catch (Exception ex) {
							tvDispWon.setText(fmt1.format(0));
						}
					}
				}
			}
		});
	}
}
