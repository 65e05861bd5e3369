/*
 * Fills main-menu rows from MainMenuDTO items, showing a title and two icons whose drawable
 * resource ids come from each item. getView recycles convertView: the ViewHolder is built and
 * stored as the row's tag only when a row is first inflated. Later calls read the holder back and
 * only rebind the text and images.
 */
package kr.caldato.wallet.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.wallet.R;

import java.util.List;

import kr.caldato.wallet.model.MainMenuDTO;
import kr.caldato.wallet.model.data.MemberDAO;

public class AdapterMenu extends ArrayAdapter< MainMenuDTO > {
	private final Context context;
	private final List< MainMenuDTO > items;
	private final int rowViewId;
	
	LayoutInflater Inflater;
	private MemberDAO oMember;
	public AdapterMenu(Context context, int rowviewId , List< MainMenuDTO > items)
	{	
		super(context, rowviewId, items);
		this.context = context;
		this.items = items;
		this.rowViewId = rowviewId;
		this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.oMember = new MemberDAO(context);
		this.oMember.getMbPreferences();
	}
	public boolean contains(MainMenuDTO item) {
		return items.contains(item);
	}
	/**
	 * Returns null for any index at or past the list size rather than throwing.
	 */
	public MainMenuDTO getItemAt(int index) {
		if ( index < items.size() )
		{
			return items.get(index);
		} else 
			return null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;

	    // Child view lookups happen only for newly inflated rows, because recycled rows already
	    // carry their holder in the tag.
	    if (row == null)
	    {
	    	row = Inflater.inflate(rowViewId, null, true);

	        ViewHolder viewHolder = new ViewHolder();
	        viewHolder.text = (TextView) row.findViewById(R.id.title);
	        viewHolder.image = (ImageView) row.findViewById(R.id.imageView);
	        viewHolder.image2 = (ImageView) row.findViewById(R.id.imageView2);
	        row.setTag(viewHolder);
	    }

	    ViewHolder holder = (ViewHolder) row.getTag();
	    // Both icon fields must hold valid drawable resource ids, since getDrawable resolves them
	    // directly.
	    int imageFile = items.get(position).getMenuIcon();
	    int imageFile2 = items.get(position).getMenuIcon2();
	    holder.text.setText( items.get(position).getMenuName() );
	    holder.image.setImageDrawable(context.getResources().getDrawable(imageFile));
	    holder.image2.setImageDrawable(context.getResources().getDrawable(imageFile2));

	    return row;
	}
	
	static class ViewHolder {
	    TextView text;
	    public ImageView image;
	    public ImageView image2;
	}
}
