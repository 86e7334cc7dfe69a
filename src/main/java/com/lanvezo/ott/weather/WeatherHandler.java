package com.lanvezo.ott.weather;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the province and city list (res/raw/city.xml): &lt;province name="..."&gt; elements, each
 * with its &lt;city name="..."/&gt; elements, in the order the roller shows them.
 */
public class WeatherHandler extends DefaultHandler {

	private HashMap<String, List<String>> mCitys;
	private List<String> mProvince;

	/** The cities of each province; an unreadable list gives what was read before the fault. */
	public HashMap<String, List<String>> readCityXML(InputStream in) {
		mCitys = new HashMap<String, List<String>>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCitys;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("province".equals(qName)) {
			mProvince = new ArrayList<String>();
			mCitys.put(attributes.getValue("name"), mProvince);
		} else if ("city".equals(qName)) {
			mProvince.add(attributes.getValue("name"));
		}
	}
}
