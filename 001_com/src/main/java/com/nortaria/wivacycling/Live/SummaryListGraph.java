package com.nortaria.wivacycling.Live;

/**
 * Builds a full HTML page that draws a spline chart with the bundled jQuery and Highcharts assets.
 */
class SummaryListGraph {

	private final StringBuilder graph = new StringBuilder();
	private final String beforeCat = "<html lang=\"en\" >\n"
			+ "<head>\n"
			+ "    <meta charset=\"utf-8\" />\n"
			+ "    <meta name=\"author\" content=\"Script Tutorials\" />\n"
			+ "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n"
			+ "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n"
			+ "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n"
			+ "</head>\n" + "<body>\n"
			+ "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n"
			+ "<script type='text/javascript'>\n" + "var chart = new Highcharts.Chart({\n"
			+ "    chart: {" + "       renderTo: 'container'," + "       type:'spline',"
			+ "       height:160,"
			+ "       backgroundColor: 'rgba(0, 0, 0, 0)',\n" + "       plotBackgroundColor: 'rgba(0,0,0,0)',},\n"
			+ "    title: {text: ''},credits: {\n      enabled: false\n"
			+ "  }," + "   yAxis: {title:{enabled:false}},"
			+ "    xAxis: {\n" + "        categories: [";
	private final String fromCatToSeries = "]\n" + "    },\n" + "    series: [{\n"
			+ "    name: 'x'," + "        data: [";
	private final String afterSeries = "]\n" + "    }]\n" + "});\n"
			+ "$('#getcsv').click(function () {\n"
			+ "    alert(chart.getCSV());\n" + "});\n" + "</script>\n"
			+ "</body>\n" + "</html>";
	private final String catData;
	private final String seriesData;

	/**
	 * Sets the category data and series data for the series and category axis
	 * of the chart
	 * 
	 * @param catData
	 *            List of categories separated by "'" and ","
	 *            <p>
	 *            e.g. 'x', 'y', 'z'
	 *            </p>
	 * @param seriesData
	 *            List of data for series separated by ","
	 *            <p>
	 *            e.g. 1,1.2,2.1
	 *            </p>
	 */
	public SummaryListGraph(String catData, String seriesData) {

		this.catData = catData;
		this.seriesData = seriesData;
	}

	/**
	 * This appends to the same builder on every call, so call it once per instance. A second call
	 * would return the page twice.
	 */
	public StringBuilder createGraph() {

		graph.append(beforeCat);
		// catData and seriesData are inserted unescaped as JavaScript array contents. Categories
		// must already be quoted, e.g. 'x','y', and series values must be numbers, e.g. 1,1.2.
		graph.append(catData);
		graph.append(fromCatToSeries);
		graph.append(seriesData);
		graph.append(afterSeries);

		return graph;
	}

}
