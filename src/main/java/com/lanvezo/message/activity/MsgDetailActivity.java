/*
 * Shows a message centre screen with two modes: a detail view of one message, and a list view of
 * up to four messages per page. Every load reads all messages from MessageDao, sorts them with
 * ComparatorMsg and splits them by status (0 unread, 1 read) into two lists. The screen opens in
 * detail mode at the intent's position. The tab buttons switch to list mode, and the action button
 * marks all messages read or deletes them all. The fields currentId, currentype, currentPage and
 * totalPage decide what each render draws. After an arrow-driven page flip, a 500 ms thread posts
 * to MyHandler, which moves focus away from the arrow.
 */
package com.lanvezo.message.activity;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanvezo.message.R;
import com.lanvezo.message.internet.FoucsInterface;
import com.lanvezo.message.internet.ZyFoucsAnimation;
import com.lanvezo.message.internet.ZyOnClickListener;
import com.lanvezo.message.internet.ZyOnProcessListener;
import com.lanvezo.message.internet.ZyWaitingDlg;
import com.lanvezo.message.util.ComparatorMsg;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class MsgDetailActivity extends BesTVBaseActivity implements FoucsInterface {
	
	private Button btnReadTag;
	private TextView btnRead;
	private TextView btnReaded;
	private ImageView arrowLeft;
	private ImageView arrowRight;
	private LinearLayout m_incluedlay;
	/**
	 * The root layout; MyHandler and clearMsgByID search it for the view whose id is viewId when
	 * restoring focus.
	 */
	FrameLayout mainLayer;
	private TextView msgPage;
	/**
	 * Holds a tab view id, R.id.btn_read or R.id.btn_readed. It chooses which list is rendered and
	 * what btnReadTag does.
	 */
	private int currentId = 0;
	/**
	 * One-based page number. In detail mode it is the list index plus one; in list mode it counts
	 * pages of four.
	 */
	private int currentPage = 1;
	private int totalPage = 1;
	/**
	 * Zero-based index into the selected list, used only in detail mode.
	 */
	private int detailPos = 0;
	private boolean fromLancher = false;
	private ViewFlipper m_Flipper;
	private ZyOnClickListener clickListener = null;

	private MyHandler myHandler = new MyHandler(); // 焦点转移延迟

	/**
	 * Rows on a list page get ids viewId+i and the detail layout gets viewId itself, so looking up
	 * viewId finds the first row or the detail body.
	 */
	private int viewId = 4096;
	private Toast toast;
	private TextView toastText;
	private View toastRoot;
	private int currentype = 0;// 0 列表翻页 1 详情翻页
	private long lastDeletePressTime = 0; // 删除时 2S内再次点击才执行
	LayoutInflater mInflater;

	SurfaceView foucsview;
	ZyFoucsAnimation zyfouces;

	MessageDao msgService = null;
	List<com.lanvezo.ott.proxy.data.Message> m_UnreadMessages;  //未读消息
	List<com.lanvezo.ott.proxy.data.Message> m_Readedmesages; //已读消息
	/**
	 * The current page's rows, a subList view backed by the full list.
	 */
	List<com.lanvezo.ott.proxy.data.Message> temp;
	private List<Integer> tempMsgIDs = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setAllViewChangeFoucs because it creates zyfouces. init runs
		// last because it reads the intent and starts loading.
		super.onCreate(savedInstanceState);
		mainLayer = (FrameLayout) getLayoutInflater().inflate(
				R.layout.msgservice_msgcenter, null);
		setContentView(mainLayer);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		msgService = MessageDao.getInstance();
		msgService.setContext(getApplicationContext());
		initView();
		zyfouces.setAllViewChangeFoucs(mainLayer);
		init();
	}
	
	private void initView() {
		foucsview = (SurfaceView) findViewById(R.id.zyfoucsview);
		btnRead = (TextView) findViewById(R.id.btn_read);
		btnReaded = (TextView) findViewById(R.id.btn_readed);
		btnReadTag = (Button) findViewById(R.id.btimg_readtag);
		msgPage = (TextView) findViewById(R.id.msgpage);
		btnRead.setNextFocusRightId(R.id.btn_readed);
		btnReaded.setNextFocusRightId(R.id.btimg_readtag);
		m_Flipper = (ViewFlipper) findViewById(R.id.layflipper);
		m_incluedlay = (LinearLayout) findViewById(R.id.layinclude);
		arrowLeft = (ImageView) findViewById(R.id.arrowleft);
		arrowRight = (ImageView) findViewById(R.id.arrowright);
		// The focus animation draws on the SurfaceView found above.
		zyfouces = new ZyFoucsAnimation(this, foucsview);
		zyfouces.setOffset(18);
		// Clicks on the three header buttons go through this wrapper around zyfouces, which
		// forwards them to myOnClickListener.
		clickListener = new ZyOnClickListener(zyfouces) {
			@Override
			public void onZyClick(View v) {
				myOnClickListener(v);
			}
		};
		// The arrows are handed to zyfouces without animation; FoucsEvent below flips pages when
		// either arrow gains focus.
		zyfouces.FoucsChange(arrowLeft);
		zyfouces.FoucsChange(arrowRight);
		zyfouces.addNoAnimationView(arrowLeft);
		zyfouces.addNoAnimationView(arrowRight);
		btnRead.setOnClickListener(clickListener);
		btnReaded.setOnClickListener(clickListener);
		btnReadTag.setOnClickListener(clickListener);
	}
	
	private void init() {
		
		// Requires extras carrying "dpos" and, unless launched from the launcher, a "readtype"
		// that is one of the two tab ids.
		Bundle pBundle = this.getIntent().getExtras();
		detailPos = pBundle.getInt("dpos");
		fromLancher = this.getIntent().getBooleanExtra("fromLauncher", false); // 从桌面进入
		// Detail mode shows one message per page, so position 2 becomes page 3.
		currentPage = detailPos + 1;
		currentId = pBundle.getInt("readtype");
		currentype = 1;
		// Entry from the launcher always opens the unread tab, whatever "readtype" holds.
		if (fromLancher) {
			currentId = R.id.btn_read;
		} else {
			currentId = pBundle.getInt("readtype");
		}
		mInflater = LayoutInflater.from(this.getApplicationContext());
		
		// Both lists are created here, before the loader fills them.
		m_UnreadMessages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
		m_Readedmesages = new ArrayList<com.lanvezo.ott.proxy.data.Message>();
		ZyWaitingDlg dlg = ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
					@Override
					public int doInBackground() {
						LogUtils.debug("MsgDetailActivity",
								"---------ZyWaitingDlg---doInBackground() in");
						LogUtils.debug("MsgDetailActivity",
								"---detail---connected-----------");
						
						List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages = msgService
								.queryAll();
						ComparatorMsg comparator = new ComparatorMsg();
							Collections.sort(m_BestvMessages, comparator);
						LogUtils.debug("MsgDetailActivity",
								"--detail----show messages-----------"
										+ m_BestvMessages.size());
							// Walks the sorted list from its end, so each list ends up in reverse
							// comparator order; statuses other than 0 and 1 are dropped.
							for (int i = m_BestvMessages.size() - 1; i >= 0; i--) {
								com.lanvezo.ott.proxy.data.Message msg = m_BestvMessages
										.get(i);
								LogUtils.debug("MsgDetailActivity",
										msg.getTitle() + " : "
												+ msg.getPublishTime());
								if (msg.getStatus() == 0) {
									m_UnreadMessages.add(msg);
								} else if (msg.getStatus() == 1) {
									m_Readedmesages.add(msg);
								}
						} // for
						// rHandler sets isRequestOk on its own thread. This loop polls it every 50
						// ms and proceeds only after that message has been handled.
						rHandler.sendEmptyMessage(0);
						while (!isRequestOk) {
							try {
								Thread.currentThread().sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// Detail mode counts one page per message; with 5 unread messages and dpos
						// 2 the label reads "3/5".
						if (currentId == R.id.btn_read) {
							totalPage = m_UnreadMessages.size();
						} else {
							totalPage = m_Readedmesages.size();
						}
						return 0;
					}

					@Override
					public void OnComplete(int ret) {
						LogUtils.debug("MsgDetailActivity",
								"-------OnComplete--------------" + detailPos
										+ ",currentId=" + currentId);
						// Highlights the chosen tab, then shows message detailPos of that tab's
						// list in detail mode.
						setSelectedBcakground(currentId);
						zyfouces.setAllViewChangeFoucs(mainLayer);
						if (currentId == R.id.btn_read) {
							// detailPos must be a valid index into the chosen list.
							buildDetailView(m_UnreadMessages.get(detailPos));
						} else if (currentId == R.id.btn_readed) {
							buildDetailView(m_Readedmesages.get(detailPos));
						}
						// Focus goes to the content area rather than to an arrow, so opening the
						// screen does not flip a page.
						m_incluedlay.requestFocus();
						msgPage.setText(currentPage + "/" + totalPage);
					}
				});
		dlg.Show();
	}

	protected void myOnClickListener(View v) {
		// Any header click puts the screen in list mode, so arrows then page by four.
		currentype = 0;
		int id = v.getId();
		if (id == R.id.btn_read) {
			v.requestFocus();
			getReadMsgs(R.id.btn_read);
		} else if (id == R.id.btn_readed) {
			v.requestFocus();
			getReadMsgs(R.id.btn_readed);
		} else if (id == R.id.btimg_readtag) {
			// On the unread tab the action button marks everything read; on the read tab it
			// deletes everything, but only after two presses.
			if (currentId == R.id.btn_read) {
				setReadedAllMsg();
			} else {
				// Deleting needs two presses within 2000 ms. The first shows the toast and stamps
				// the time. The second deletes and resets lastDeletePressTime to 0, so a third press
				// starts over.
				if ((System.currentTimeMillis() - lastDeletePressTime) > 2000) {
					initToast(R.string.msg_toastalldel);// 再按一次删除全部
					lastDeletePressTime = System.currentTimeMillis();
				} else {
					lastDeletePressTime = 0;
					toast.cancel();
					clearAllMsg();
				}
			}
		}
	}

	/**
	 * Rebuilds both lists from the store, then in OnComplete selects the tab, resets to page 1,
	 * counts pages of four, relabels the action button and renders the page.
	 */
	void getReadMsgs(final int type) {
		ZyWaitingDlg dlg = ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				if (msgService != null) {
				// Clearing first keeps a reload from duplicating entries.
				m_Readedmesages.clear();
				m_UnreadMessages.clear();
				//修改已读消息为已读状态
				for (int msgid : tempMsgIDs) {
						msgService.updateMsgStatus(msgid, 1);
				}
				List<com.lanvezo.ott.proxy.data.Message> m_BestvMessages =msgService.queryAll();
				ComparatorMsg comparator = new ComparatorMsg();
					Collections.sort(m_BestvMessages, comparator);
					LogUtils.debug("MsgDetailActivity",
							"--detail----show messages-----------"
									+ m_BestvMessages.size());
				for (int i = m_BestvMessages.size() - 1; i >= 0; i--) {
					com.lanvezo.ott.proxy.data.Message msg = m_BestvMessages.get(i);
					if (msg.getStatus() == 0) {
						m_UnreadMessages.add(msg);
					} else if (msg.getStatus() == 1) {
						m_Readedmesages.add(msg);
					}
				}
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				if (type == R.id.btn_read) {
					setSelectedBcakground(R.id.btn_read);
					currentPage = 1;
					currentId = R.id.btn_read;
					if (m_UnreadMessages.size() > 0) {
						int _size = m_UnreadMessages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						// Rounds size/4 up: 9 messages give 9%4=1 and 9/4=2, so 3 pages; 8 give
						// exactly 2.
						totalPage = _tpage == 0 ? _page : _page + 1;
					} else {
						// An empty tab still counts one page, so the label shows "1/1".
						totalPage = 1;
					}
					btnReadTag
							.setText(getString(R.string.msgservice_btn_readed_str));
					addRecordMarkItem(R.id.btn_read);
				} else if (type == R.id.btn_readed) {
					setSelectedBcakground(R.id.btn_readed);
					currentPage = 1;
					currentId = R.id.btn_readed;
					if (m_Readedmesages.size() > 0) {
						int _size = m_Readedmesages.size();
						int _tpage = _size % 4;
						int _page = _size / 4;
						totalPage = _tpage == 0 ? _page : _page + 1;
					} else {
						totalPage = 1;
					}
					btnReadTag
							.setText(getString(R.string.msgservice_btn_allclear_sr));
					addRecordMarkItem(R.id.btn_readed);
				}
			}
		});
		dlg.Show();
	}

	/**
	 * Resets both tabs to the plain colour and background, then highlights the one matching id;
	 * any other id leaves both plain.
	 */
	void setSelectedBcakground(int id) {
		Resources resources = this.getResources();
		int normal_texColor = resources.getColor(R.color.msg_color);
		int selected_texColor = resources.getColor(R.color.selected_color);
		btnRead.setTextColor(normal_texColor);
		btnReaded.setTextColor(normal_texColor);
		btnRead.setBackgroundDrawable(null);
		btnReaded.setBackgroundDrawable(null);
		if (id == R.id.btn_read) {
			btnRead.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			btnRead.setTextColor(selected_texColor);
		} else if (id == R.id.btn_readed) {
			btnReaded
					.setBackgroundResource(R.drawable.msgservice_msg_btn_pressed);
			btnReaded.setTextColor(selected_texColor);
		}
	}

	/**
	 * Renders one list page into m_incluedlay. The container is emptied first, so any early return
	 * leaves it blank or holding only the placeholder.
	 */
	private void buildFlipView(int curpage, List<com.lanvezo.ott.proxy.data.Message> pMessages) {
		int start;
		int end;
		btnReadTag.setVisibility(View.VISIBLE);
		m_incluedlay.removeAllViews();
		// An empty list shows a placeholder note whose text depends on the tab, and forces the
		// page count to 1.
		if (pMessages == null || pMessages.size() == 0) {
			totalPage = 1;
			setArrowVisible();
			msgPage.setText(currentPage + "/" + 1);
			RelativeLayout iRelativeLayout = (RelativeLayout) mInflater.inflate(
					R.layout.msgservice_msgnote, null);
			TextView mTextView = (TextView) iRelativeLayout
					.findViewById(R.id.item_msgnote);
			if (currentId == R.id.btn_read) {
				mTextView.setText(R.string.msg_noread);
			} else {
				mTextView.setText(R.string.msg_noreaded);
			}
			m_incluedlay.addView(iRelativeLayout);
			return;
		}
		if (curpage > totalPage)// 越界
			return;

		// Page 3 of 10 messages gives start 8 and end min(12, 10) = 10, so two rows.
		start = (curpage - 1) * 4;
		end = (curpage * 4) >= pMessages.size() ? pMessages.size() : (curpage*4);
		temp = pMessages.subList(start, end);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int i = 0;
		int size = temp.size() - 1;
		for (com.lanvezo.ott.proxy.data.Message msg : temp) {

			LinearLayout _mLayout = (LinearLayout) mInflater.inflate(
					R.layout.msgservice_item_msg, null);

			// One params object is shared by every row on the page.
			params.setMargins(0, 0, 0, 13);
			_mLayout.setLayoutParams(params);
			// Row ids viewId+i let MyHandler and clearMsgByID find a row again after a rebuild.
			_mLayout.setId(viewId + i);// 实现焦点转移

			ImageView iv = (ImageView) _mLayout.findViewById(R.id.icon_umsg);
			TextView msg_uname = (TextView) _mLayout
					.findViewById(R.id.msg_uname);
			TextView msg_title = (TextView) _mLayout
					.findViewById(R.id.msg_title);
			TextView msg_content = (TextView) _mLayout
					.findViewById(R.id.msg_content);
			TextView msg_pubtime = (TextView) _mLayout
					.findViewById(R.id.msg_pubtime);
			msg_uname.setText(R.string.msg_user);
			RelativeLayout lay_msgline = (RelativeLayout) _mLayout
					.findViewById(R.id.lay_linecontext);
			// The tag is the row's position within the page; mDetailClickListener turns it into a
			// position in the whole list.
			lay_msgline.setTag(i);
			mDetailClickListener m_deListener = new mDetailClickListener(msg);
			lay_msgline.setOnClickListener(m_deListener);
			ImageView _imageView = (ImageView) _mLayout
					.findViewById(R.id.btn_msgdel);

			// Unread rows hide the delete icon. Read rows show it and wire it to the two-press
			// delete listener.
			if (currentId == R.id.btn_read) {
				_imageView.setVisibility(View.INVISIBLE);
				// 设置基本的焦点
				lay_msgline.setNextFocusRightId(R.id.arrowright);
				lay_msgline.setNextFocusLeftId(R.id.arrowleft);
			} else {
				_imageView.setVisibility(View.VISIBLE);
				lay_msgline.setNextFocusLeftId(R.id.arrowleft);
				mDelClickListener _listener = new mDelClickListener(msg);
				_imageView.setOnClickListener(_listener);
			}

			iv.setImageResource(R.drawable.msgservice_icon_msg);
			msg_title.setText(msg.getTitle());
			msg_content.setText(msg.getSummary());

			String _ptime = msg.getPublishTime();
			// Unread rows show relative age from convertBe; read rows show the first 10 characters
			// of the timestamp, the date part of "yyyy-MM-dd HH:mm:ss".
			if (currentId == R.id.btn_read) {
				msg_pubtime.setText(convertBe(_ptime));
			} else {

				if (_ptime != null && _ptime.length() > 10) {
					msg_pubtime.setText(_ptime.substring(0, 10));
				} else {
					msg_pubtime.setText(_ptime);
				}
			}

			m_incluedlay.addView(_mLayout);
			zyfouces.FoucsChange(_mLayout);
			if (i == size && viewId > _mLayout.getId())
				viewId = _mLayout.getId();
			i++;

		} // for
		msgPage.setText(currentPage + "/" + totalPage);
		setArrowVisible();
		zyfouces.setAllViewChangeFoucs(mainLayer);
	}
	/**
	 * Shows one message in full. The action button is hidden here, since it applies to list mode
	 * only.
	 */
	private void buildDetailView(final com.lanvezo.ott.proxy.data.Message pBesMessage) {
		
		btnReadTag.setVisibility(View.INVISIBLE);
		setArrowVisible();
		if (pBesMessage == null) {
			LogUtils.error("MsgDetailActivity",
					"-------------buildDetailView is null ,return ");
			return;
		}
		// Opening an unread message sets its status to 1 in the store on a separate thread. The
		// in-memory lists are not touched, so it stays in m_UnreadMessages until the next reload.
		if (currentId == R.id.btn_read) {
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					msgService.updateMsgStatus(pBesMessage.getId(), 1);
				}
			});
			t.start();
		}
		// An out-of-range page returns before the container is cleared, so the previous content
		// stays on screen.
		if (currentPage > totalPage)
			return;

		m_incluedlay.removeAllViews();
		LinearLayout _mLayout = (LinearLayout) mInflater.inflate(
				R.layout.msgservice_msgdetail, null);

		ImageView iv = (ImageView) _mLayout.findViewById(R.id.msg_icon);
		TextView msg_uname = (TextView) _mLayout.findViewById(R.id.msg_uname);
		TextView msg_pubtime = (TextView) _mLayout
				.findViewById(R.id.msg_pubtime);
		TextView msg_title = (TextView) _mLayout.findViewById(R.id.msg_title);
		TextView msg_detail = (TextView) _mLayout.findViewById(R.id.msg_detail);

		LinearLayout laycontent = (LinearLayout) _mLayout
				.findViewById(R.id.laymsg_content);

		laycontent.setNextFocusLeftId(R.id.arrowleft);
		// Pointing down-focus at itself keeps focus in the content when the user presses down.
		laycontent.setNextFocusDownId(R.id.laymsg_content);
		laycontent.setNextFocusUpId(R.id.btn_readed);

		iv.setImageResource(R.drawable.msgservice_icon_msg);
		msg_uname.setText(R.string.msg_user);

		String pubshTime = pBesMessage.getPublishTime();
		if (!TextUtils.isEmpty(pubshTime) && pubshTime.length() > 10) {
			msg_pubtime.setText(pubshTime.substring(0, 10));
		} else {
			msg_pubtime.setText(pubshTime);
		}

		msg_title.setText(pBesMessage.getTitle());
		msg_detail.setText(pBesMessage.getSummary());
		m_incluedlay.addView(_mLayout);
		// The detail body takes viewId so MyHandler can refocus it after a flip.
		_mLayout.setId(viewId);
		msgPage.setText(currentPage + "/" + totalPage);

		zyfouces.FoucsChange(laycontent);
		viewId = _mLayout.getId();
		zyfouces.setAllViewChangeFoucs(mainLayer);

	}
	/**
	 * Opening a row switches to detail mode. The page and the row tag become a one-based position:
	 * page 2, tag 1 gives (2-1)*4+1+1 = 6, the sixth message.
	 */
	private final class mDetailClickListener implements View.OnClickListener {

		public com.lanvezo.ott.proxy.data.Message pBesMessage;

		public mDetailClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
			pBesMessage = pBestvMessage;
		}

		@Override
		public void onClick(View v) {
			currentype = 1;// 切换
			int pos = (Integer) v.getTag();
			currentPage = (currentPage - 1) * 4 + pos + 1;
			m_incluedlay.removeAllViews();
			// Detail mode has one page per message, so the page count becomes the list size.
			if (currentId == R.id.btn_read)
				totalPage = m_UnreadMessages.size();
			else
				totalPage = m_Readedmesages.size();
			if (pBesMessage != null)
				buildDetailView(pBesMessage);
		}
	}
	/**
	 * Deletes one read message under the same two-press rule. It shares lastDeletePressTime with
	 * delete-all, so a first press on either button arms the second press on the other.
	 */
	private final class mDelClickListener implements View.OnClickListener {
		public com.lanvezo.ott.proxy.data.Message pBestvMessage;

		public mDelClickListener(com.lanvezo.ott.proxy.data.Message pBestvMessage) {
			this.pBestvMessage = pBestvMessage;
		}

		@Override
		public void onClick(View v) {
			if ((System.currentTimeMillis() - lastDeletePressTime) > 2000) {
				initToast(R.string.msg_toastdel);
				lastDeletePressTime = System.currentTimeMillis();
			} else {
				lastDeletePressTime = 0;
				toast.cancel();
				clearMsgByID(pBestvMessage, currentPage);
			}
		}
	}
	/**
	 * Renders the current page of the tab given; any other id renders nothing.
	 */
	private void addRecordMarkItem(int currentID){
		if (currentID == R.id.btn_read) {
			buildFlipView(currentPage, m_UnreadMessages);
		} else if (currentID == R.id.btn_readed) {
			buildFlipView(currentPage, m_Readedmesages);
		}
	}

	/**
	 * Removes the message from the read list and the store, then recounts pages. If the current
	 * page now lies past the end it steps back: 5 messages on page 2, one deleted, leaves 4 and
	 * moves to page 1.
	 */
	private void clearMsgByID(final com.lanvezo.ott.proxy.data.Message pMessage,
			final int cpage) {
		ZyWaitingDlg dlg = ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {
			@Override
			public int doInBackground() {
				m_Readedmesages.remove(pMessage);
				if (msgService != null) {
					msgService.deleteById(pMessage.getId());
				}
				if (m_Readedmesages.size() > 0) {
					int _size = m_Readedmesages.size();
					int _tpage = _size % 4;
					int _page = _size / 4;
					totalPage = _tpage == 0 ? _page : _page + 1;
				} else {
					totalPage = 1;
				}
				if (cpage > totalPage)
					currentPage = totalPage;
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				buildFlipView(currentPage, m_Readedmesages);
				// Focus returns to the row with id viewId when that row still exists.
				if (mainLayer.findViewById(viewId) != null)
					mainLayer.findViewById(viewId).requestFocus();
			}
		});
		dlg.Show();
	}

	/**
	 * Clears the read list and calls the store's clear. OnComplete only empties the display and
	 * sets the label to "1/1".
	 */
	private void clearAllMsg() {
		ZyWaitingDlg dlg = ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

			@Override
			public int doInBackground() {
				if (m_Readedmesages != null) {
					m_Readedmesages.clear();
					if (msgService != null) {
						msgService.clear();
					}
				}
				return 0;
			}

			@Override
			public void OnComplete(int ret) {

				m_incluedlay.removeAllViews();
				msgPage.setText("1/1");

			}
		});
		dlg.Show();
	}

	/**
	 * Moves every unread message into the read list and sets its status to 1 in the store. It then
	 * clicks the read tab, which reloads both lists through getReadMsgs and shows read page 1.
	 */
	private void setReadedAllMsg() {
		ZyWaitingDlg dlg = ZyWaitingDlg.getDlg(this, new ZyOnProcessListener() {

			@Override
			public int doInBackground() {

				for (com.lanvezo.ott.proxy.data.Message msg : m_UnreadMessages) {
					m_Readedmesages.add(msg);
					if (msgService != null) {
						msgService.updateMsgStatus(msg.getId(), 1);
					}

				}
				m_UnreadMessages.clear();
				return 0;
			}

			@Override
			public void OnComplete(int ret) {
				m_incluedlay.removeAllViews();
				btnReaded.performClick();

			}
		});
		dlg.Show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The focus animation runs only between onResume and onStop.
		zyfouces.start();

	}

	@Override
	protected void onStop() {
		super.onStop();
		zyfouces.stop();
	}

	@Override
	public void FoucsEvent(View v, boolean hasFocus) {
		// Gaining focus on an arrow flips a page. Left acts only past page 1, right only before
		// totalPage, so an arrow at the edge does nothing.
		if (hasFocus == true) {
			if (v == arrowLeft) {
				if (currentype == 0) {
				}
				if (currentPage > 1) {
					zyfouces.StopAnim();
					currentPage--;
					// List mode re-renders the page of four; detail mode renders the message at
					// index currentPage-1.
					if (currentype == 0) {
						addRecordMarkItem(currentId);
					} else {
						// Detail mode keeps detailPos in step with the page, so detailPos =
						// currentPage-1 indexes the list.
						detailPos = currentPage - 1;
						if (currentId == R.id.btn_read) {
							buildDetailView(m_UnreadMessages.get(detailPos));
						} else {
							buildDetailView(m_Readedmesages.get(detailPos));
						}
					}
					Animation b_inAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_right_in);
					Animation b_outAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_right_out);
					m_Flipper.setInAnimation(b_inAnim);
					m_Flipper.setOutAnimation(b_outAnim);
					m_Flipper.showPrevious();
					// Focus stays on the arrow until MyThread's delayed message moves it, so the
					// next move onto the arrow can flip again.
					new MyThread().start();
				}
			} else if (v == arrowRight) {
				// Mirrors the left arrow, with the left-side animations.
				if (currentPage < totalPage) {
					zyfouces.StopAnim();
					currentPage++;
					if (currentype == 0) {
						addRecordMarkItem(currentId);
					} else {
						detailPos = currentPage - 1;
						if (currentId == R.id.btn_read) {
							buildDetailView(m_UnreadMessages.get(detailPos));
						} else {
							buildDetailView(m_Readedmesages.get(detailPos));
						}
					}
					Animation b_inAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_left_in);
					Animation b_outAnim = AnimationUtils.loadAnimation(this,
							R.anim.msgservice_left_out);
					m_Flipper.setInAnimation(b_inAnim);
					m_Flipper.setOutAnimation(b_outAnim);
					m_Flipper.showPrevious();
					new MyThread().start();
				}
			}
		}
	}
	
	/**
	 * msg.what carries the currentId sampled by MyThread. If no view has id viewId, focus goes to
	 * that tab; otherwise it goes to that view if visible. The arrows are re-evaluated in both
	 * cases.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mainLayer.findViewById(viewId) == null) {
				if (msg.what == R.id.btn_read) { // 为空时焦点切换当前页面
					// bTempNoAnim is set before each programmatic focus move.
					zyfouces.bTempNoAnim = true;
					btnRead.requestFocus();
				} else if (msg.what == R.id.btn_readed) {
					zyfouces.bTempNoAnim = true;
					btnReaded.requestFocus();
				}
				setArrowVisible();
			} else {
				if (mainLayer.findViewById(viewId).getVisibility() == View.VISIBLE) {
					zyfouces.bTempNoAnim = true;
					mainLayer.findViewById(viewId).requestFocus();
				}
				setArrowVisible();
			}

		}
	}
	/**
	 * Waits 500 ms, then sends currentId as it stands at that moment.
	 */
	class MyThread extends Thread {

		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(currentId);
		}

	}
	@Override
	public void TransEnd(View pv, View cv) {

	}
	/**
	 * Message 0 is the loader's signal. It is handled on the thread that created this Handler, and
	 * the volatile flag below makes the write visible to the polling loop.
	 */
	private Handler rHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isRequestOk = true;
				break;
			default:
				break;
			}
		}
	};

	private volatile boolean isRequestOk = false;
	private void setArrowVisible() {
		// With 3 pages, page 1 shows only the right arrow, page 3 only the left, and page 2 both;
		// with fewer than 2 pages neither shows.
		if (totalPage < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else if (currentPage < 2) {
			arrowLeft.setVisibility(View.INVISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		} else if (currentPage > totalPage - 1) {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.INVISIBLE);
		} else {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowRight.setVisibility(View.VISIBLE);
		}
	}
	// 初始化Toast
	private void initToast(int textID) {
		// The toast and its view are built once on first use; later calls only replace the text
		// and show it again.
		if (toast == null) {
			toastRoot = mInflater.inflate(R.layout.msgservice_bottom_toast,
					null);
			toastText = (TextView) toastRoot.findViewById(R.id.toastmessage);
			toastText.setText(textID);
			toast = new Toast(this);
			showToast();
		} else {
			toastText.setText(textID);
			showToast();
		}
	}

	private void showToast() {
		if (toast != null) {
			// Every show re-applies bottom gravity with a 50-pixel offset, the short duration and
			// the custom view.
			toast.setGravity(Gravity.BOTTOM, 0, 50);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(toastRoot);
			toast.show();
		}
	}
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into an age label using 30-day months and capping at 3. A
	 * time 2 days 3 hours old gives 183600 s, which exceeds 86400 but not 2592000, so 183600/86400
	 * = 2 days. A time exactly 60 s old gives "1分钟前".
	 */
	private static String convertBe(String time) {
		String timediff;
		if (time == null)
			timediff = "";
		else
			try {
				SimpleDateFormat df;
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A time in the future or exactly now leaves this null, and null is returned; null
				// input or a parse failure returns "".
				timediff = null;
				Calendar d = Calendar.getInstance();
				d.setTime(df.parse(time));
				Calendar t = Calendar.getInstance();
				long blong = (t.getTimeInMillis() - d.getTimeInMillis()) / 1000;
				if (blong > 60L * 60L * 24L) {
					if (blong > 60L * 60L * 24L * 30L) {
						long mm = blong / (60L * 60L * 24L * 30L);
						if (mm >= 3) {
							timediff = "3月前       ";
						} else {
							timediff = new StringBuilder(String.valueOf(mm))
									.append("月前         ").toString();
						}
					} else
						timediff = new StringBuilder(String.valueOf(blong
								/ (60L * 60L * 24L))).append("天前         ")
								.toString();
				} else if (blong > 60L * 60L) {
					timediff = new StringBuilder(String.valueOf(blong
							/ (60L * 60L))).append("小时前      ").toString();
				} else if (blong > 60L)
					timediff = new StringBuilder(String.valueOf(blong / 60L))
							.append("分钟前      ").toString();
				else if (blong > 0L)
					timediff = "1分钟前    ";
			} catch (Exception e) {
				timediff = "";
			}
		return timediff;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity but still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setPageVisitedLogParam() {
	}

	@Override
	public void sendPageVisitedQosLog() {

		// Builds a page-visit record with a fixed page name, empty content fields and the enter
		// and leave times held by the base class, then sends it through the QoS proxy.
		LogUtils.debug("Qos:MsgDetailActivity", "MsgDetailActivity, sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("MsgDetailPage");
		qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
		qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);

		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		qosManagerProxy.send(qosLog);
	}
}
