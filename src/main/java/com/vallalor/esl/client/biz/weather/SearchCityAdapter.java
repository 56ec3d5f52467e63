/*
 * Backs a city list view with a list of WeatherCity items and filters that list by search text.
 * getView draws each row and shows a catalog letter header whenever a row's catalog differs from
 * the row before it. The inner filter copies the full list on its first run and matches against
 * that copy, and publishResults swaps in the result. Filtering also sets isShowCatalog, which
 * getView reads, so headers show only while the search text is empty.
 */
package com.vallalor.esl.client.biz.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.vallalor.esl.client.R;
import com.vallalor.weatherlib.manager.WeatherCity;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter implements SectionIndexer {
	LayoutInflater inflater;
	/**
	 * Current rows. Each published filter result replaces this list, and getFilterList returns
	 * whichever list is current.
	 */
	List<WeatherCity> weatherCities;
	/**
	 * Cleared when a non-empty search is applied and set again when the search is empty, so search
	 * results show no catalog headers.
	 */
	private boolean isShowCatalog=true;
	public SearchCityAdapter(Context context, List<WeatherCity> list) {
		inflater = LayoutInflater.from(context);
		this.weatherCities = list;
	}

	@Override
	public int getCount() {
		return weatherCities.size();
	}

	@Override
	public Object getItem(int position) {
		return weatherCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView txt_catalog;
		TextView txt_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		// A recycled row keeps its ViewHolder in its tag, so only a new row is inflated and has
		// its two text views looked up.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_searh_city,
					null);

			viewHolder.txt_catalog = (TextView) convertView
					.findViewById(R.id.txt_catalog);

			viewHolder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_city);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Show the catalog header only on the first item of each catalog group
		if (isShowCatalog) {
			char catalog = weatherCities.get(position).getCatalog();

			if (position == 0) {
				viewHolder.txt_catalog.setText(String.valueOf(Character.toUpperCase(catalog)));
				viewHolder.txt_catalog.setVisibility(View.VISIBLE);
			} else {
				// Only the previous row is compared, so rows group under one header only when
				// equal catalogs sit next to each other; for catalogs a, a, b the headers show at
				// rows 0 and 2.
				char lastCatalog = weatherCities.get(position - 1).getCatalog();
				if (catalog == lastCatalog) {
					viewHolder.txt_catalog.setVisibility(View.GONE);
				} else {
					viewHolder.txt_catalog.setVisibility(View.VISIBLE);
					
					viewHolder.txt_catalog.setText(String.valueOf(Character.toUpperCase(catalog)));
				}

			}
		}else{
			viewHolder.txt_catalog.setVisibility(View.GONE);
		}
		

		viewHolder.txt_name.setText(weatherCities.get(position).getName());

		return convertView;
	}

	@Override
	public Object[] getSections() {

		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returns the first row whose catalog char code is at least sectionIndex, or -1 when no
		// row qualifies; for catalogs a, a, b and sectionIndex 98 the result is 2.
		for (int i = 0; i < weatherCities.size(); i++) {
			if (weatherCities.get(i).getCatalog() >= sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		return 0;
	}
	private ArrayFilter mFilter;
	/**
	 * Full copy of the rows, made on the first filtering run and reused afterwards, so each search
	 * starts from the whole list and not from a previous result.
	 */
	private ArrayList<WeatherCity> mOriginalValues;
	public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
	public List<WeatherCity> getFilterList(){
		return weatherCities;
	}
	private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<WeatherCity>(weatherCities);
            }

            if (prefix == null || prefix.length() == 0) {
                // A null or empty prefix restores a copy of the full list.
                ArrayList<WeatherCity> list = new ArrayList<WeatherCity>(mOriginalValues);
                results.values = list;
                results.count = list.size();
                isShowCatalog=true;
            } else {
            	isShowCatalog=false;
                
                int count = mOriginalValues.size();
                
                ArrayList<WeatherCity> newValues = new ArrayList<WeatherCity>();

                // Match against name, pinyin or lower-cased index letters
                for (int i = 0; i < count; i++) {
                    WeatherCity value = mOriginalValues.get(i);
                    
                    // Name and pinyin are matched case-sensitively, and only the index string is
                    // lower-cased, so prefix bj matches an index of BJ but prefix BJ does not. A
                    // city is added at most once even when several fields match.
                    if(value.getName().contains(prefix))
                    {
                    	newValues.add(value);
                    }else if(value.getPinyin().contains(prefix)){
                    	newValues.add(value);
                    }else if(value.getIndexAlpha().toLowerCase().contains(prefix)){
                    	newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        	// Only the reference is replaced, so the list given to the constructor keeps its
        	// contents.
        	weatherCities = (List<WeatherCity>)results.values;
            notifyDataSetChanged();
        }
    }

}
