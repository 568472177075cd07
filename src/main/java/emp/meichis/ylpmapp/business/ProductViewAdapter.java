/*
 * Lists sale-in detail lines as numbered, striped rows showing the product's display name and
 * quantity, with a delete button that removes the row on a long press. Names come from htProduct,
 * which maps a product code to the text shown. The detail list is held by reference, and addItem,
 * remove, modify and ClearItems edit it and call notifyDataSetChanged. Contain reports whether a
 * product code is already in the list.
 */
package emp.meichis.ylpmapp.business;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import emp.meichis.ylpmapp.entity.SaleInDetail;
import emp.meichis.ylrmapp.R;

import java.util.ArrayList;
import java.util.Hashtable;

public class ProductViewAdapter extends BaseAdapter
{
	static class ViewHolder
	{
		public TextView txt_product, txt_quantity, txt_id;
		public ImageButton imgb_del;
	}
	
	ArrayList<SaleInDetail>  listSales = new ArrayList<SaleInDetail>();
	private Context context;
	/**
	 * Lookup from product code to the name shown in a row, supplied by the caller.
	 */
	private Hashtable<String,String> htProduct ;
	
	public ProductViewAdapter(Context context, ArrayList<SaleInDetail> _listSales, Hashtable<String,String> _ht)
	{
		this.context = context;
		listSales=_listSales;
		htProduct=_ht;
	}

	public ArrayList<SaleInDetail> getItems()
	{
		return this.listSales;
	}

	public SaleInDetail getItem(int position)
	{
		return listSales.get(position);
	}
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.saleinitem, null);
			holder.txt_id = (TextView) convertView.findViewById(R.id.txt_id);
			holder.txt_product = (TextView) convertView
					.findViewById(R.id.txt_product);
			holder.txt_quantity = (TextView) convertView
					.findViewById(R.id.txt_quantity);
			holder.imgb_del = (ImageButton) convertView.findViewById(R.id.imgb_del);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_id.setText(String.valueOf(position+1));
		// A code absent from the table makes get return null, and that null is what reaches
		// setText.
		holder.txt_product.setText(htProduct.get(listSales.get(position).getProductCode()));
		holder.txt_quantity.setText(String.valueOf(listSales.get(position).getQuantity()));
		// The listener is set on every bind, so a recycled row's button removes the row now shown
		// there.
		holder.imgb_del.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				remove(position);
				return true;
			}
		});
		
		int colors[] = { Color.WHITE,Color.rgb(219, 238, 244) }; 
		// Even rows are white and odd rows light blue; position 1 gives colors[1].
		convertView.setBackgroundColor(colors[position%2]);
		return convertView;
	}


	public int getCount()
	{
		return this.listSales.size();
	}

	public long getItemId(int position)
	{
		return position;
	}
	
	public void addItem(SaleInDetail sales)
	{
		listSales.add(sales);
		notifyDataSetChanged();
	}
	
	public void remove(int index)
	{
		// A negative index is ignored; an index at or past the size throws from ArrayList.
		if (index >= 0)
		{
			listSales.remove(index);
			notifyDataSetChanged();	
		}
	}
	
	public void modify(int index, SaleInDetail sales)
	{
		// The get call throws for an index past the end before anything is replaced.
		if (index >= 0 && listSales.get(index) instanceof SaleInDetail)
		{
			listSales.set(index, sales);
			notifyDataSetChanged();		
		}
	}
	
	public void ClearItems()
	{
		listSales.clear();
		notifyDataSetChanged();
	}
	
	public boolean Contain(String pdtcode)
	{
		boolean flag = false;
		for (SaleInDetail Sales: listSales)
		{
			// The first match ends the scan; a null pdtcode is never found.
			if(Sales.getProductCode().equals(pdtcode))
			{
				flag = true;
				break;
			}
		}
		return flag;
	}	
}
