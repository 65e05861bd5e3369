/*
 * Supplies TileDTO lists for a home screen without touching storage or the network.
 * getLocalTileHomeData always returns an empty list, and tmpGetTileDTO builds six hardcoded tiles
 * in memory on every call.
 */
package kr.caldato.wallet.model.data;

import android.content.Context;

import java.util.ArrayList;

import kr.caldato.wallet.model.TileDTO;

public class TileDAO {

	private static final String TAG = "TileDAO";
	private Context mContext;

	public TileDAO(Context context) {
		mContext = context;
	}

	/** <pre>
	 * 설명: 홈 화면의 전체 리스트를 가져온다. 현재는 빈 리스트를 돌려준다.
	 * @return  ArrayList<TileDTO>
	 * </pre>
	*/
	public ArrayList<TileDTO> getLocalTileHomeData(int page, int listCount) {
		// page and listCount do not affect the result; each call returns a new empty list.
		ArrayList<TileDTO> result = new ArrayList<TileDTO>();
		
		return result ;
	}
	
	/** <pre>
	 * 설명: 홈 화면용 임시 타일 리스트를 만든다.
	 * @return  ArrayList<TileDTO>
	 * </pre>
	*/
	public ArrayList<TileDTO> tmpGetTileDTO() {
		// Tiles are returned in the order added, with item types 0, 1, 2, 0, 1, 1. Each type sets
		// a different mix of fields, e.g. only the type 0 tiles set the wish-list flag.
		ArrayList<TileDTO> result = new ArrayList<TileDTO>();
		TileDTO item=new TileDTO();
		
		item=new TileDTO();
		item.setItemType(0);
		item.setIsWishList("");
		item.setMainImageUrl("http://cfile4.uf.tistory.com/image/135E80464FF116EC22B369");
		item.setProductName("친구들에게 추천하기");
		item.setProductCode("친구1명당 비트코인을 지급해 드립니다.");
		item.setPromotionPrice("B83.33");
		// Prices are preformatted display text rather than numbers, e.g. "uBtc290" here and "432"
		// below.
		item.setProductPrice("uBtc290");
		item.setDescription("");
		result.add(item);

		item=new TileDTO();
		item.setMainImageUrl("http://cfile1.uf.tistory.com/image/224158395290DF102AAE24");
		item.setItemType(1);
		item.setProductPrice("프로모션타입");
		item.setProductCode("phone");
		item.setProductName("Life Bitcoin");
		item.setDescription("Are You Ready??");
		result.add(item);

		item=new TileDTO();
		item.setMainImageUrl("http://media.coindesk.com/2014/04/shutterstock_111367178-300x185.jpg");
		item.setItemType(2);
		item.setProductPrice("432");
		item.setProductCode("phone");
		// Only this type 2 tile sets a product title.
		item.setProductTitle("발자국");
		item.setProductName("Life So Cool");
		item.setDescription("Mammoths step closer to living again?");
		result.add(item);

		item=new TileDTO();
		item.setItemType(0);
		item.setIsWishList("");
		item.setMainImageUrl("http://magazine.hankyung.com//magazinedata/images/photo/201309/527651db19c6944a2835fe6bed492da2.jpg");
		item.setProductCode("퀴즈이벤트");
		item.setPromotionPrice("B7.00");
		item.setProductPrice("uBtc 200");
		item.setProductName("순수 화폐의 꿈, 비트코인! 통화량 자동 조절…");
		item.setDescription("설명글");
		result.add(item);

		item=new TileDTO();
		item.setItemType(1);
		// Only this tile sets a promotion type.
		item.setPromotionType("0");
		item.setMainImageUrl("http://image.music.naver.net/music/contents/today/content/search/20140409_debut_1.jpg");
		item.setProductCode("컨텐츠타입");
		item.setPromotionPrice("B7.00");
		item.setProductPrice("uBtc 200");
		item.setProductName("비트프리미어스랜");
		item.setDescription("가상화폐를 사랑한는 사람들의 커뮤니티입니다.");
		result.add(item);

		item=new TileDTO();
		item.setMainImageUrl("http://media.coindesk.com/2014/04/shutterstock_64091875-300x185.jpg");
		item.setItemType(1);
		item.setProductPrice("432");
		item.setProductCode("phone");
		item.setProductName("시크릿 데이트");
		item.setDescription("비트코인과 시크릿 데이트를??");
		result.add(item);
		
		return result ;
	}
}
