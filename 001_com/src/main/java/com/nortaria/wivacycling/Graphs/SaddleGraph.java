/*
 * Builds an HTML page drawing three spline lines without markers under a caller-given title: Front
 * in green, Left in red and Right in blue. The page uses the jQuery, Highcharts and exporting
 * scripts in the app's html assets. getOverallGraph joins the fixed fragments around its four
 * arguments by plain string concatenation, logs the resulting page and returns it.
 */
package com.nortaria.wivacycling.Graphs;

import android.util.Log;

public class SaddleGraph
{
	private final String html;
	String bodyGraph;
	String bodyGraph0;
	String bodyGraph1;
	String bodyGraph2;
	String bodyGraph3;
	String end;

	public SaddleGraph()
	{
		html = "<html lang=\"en\" >\n" +
				"<head>\n" +
				"    <meta charset=\"utf-8\" />\n" +
				"    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
				"    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
				"    <script src=\"file:///android_asset/html/jquery2017.js\" type=\"text/javascript\"></script>\n" +
				"    <script src=\"file:///android_asset/html/highchart2017.js\" type=\"text/javascript\"></script>\n" +
				"    <script src=\"file:///android_asset/html/exporting2017.js\" type=\"text/javascript\"></script>\n" +
				"    <style>body{width:100%;height:auto;}</style></head>\n" +
				"<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
				"<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
				"<script type='text/javascript'>\n";

		end = "</script> \n" +
				"</body> \n" +
				"</html>";

		// The title lands between single quotes, so a title containing a single quote would end
		// the JavaScript string early.
		bodyGraph = "Highcharts.chart('container', {  chart: {  zoomType: 'xy',backgroundColor:'rgba(255, 255, 255, 0.0)'}, credits: { enabled: false },exporting: { enabled: false }, title: { text:'";
		bodyGraph0 = "'},xAxis: {categories: []},plotOptions: {series: { marker: { enabled: false }}}, series: [{ type: 'spline', color:'rgba(0,255,0,1)',name: 'Front', data:";
		bodyGraph1 = "},{ type: 'spline', color:'rgba(255,0,0,1)', name: 'Left', data:";
		bodyGraph2 = " },{ type: 'spline', color:'rgba(0,0,255,1)', name: 'Right', data:";
		bodyGraph3 = "}]});";
	}

	/**
	 * first, second and third are written verbatim after data:, so each must already be JavaScript
	 * array text such as [1,2,3]; a null argument is written as the word null.
	 */
	public String getOverallGraph(String title, String first, String second, String third)
	{

		// The logged text is exactly the concatenation returned on the next line.
		Log.e("GRAPH ", html + bodyGraph + title + bodyGraph0 + first + bodyGraph1 + second + bodyGraph2 + third + bodyGraph3 + end);
		return html + bodyGraph + title + bodyGraph0 + first + bodyGraph1 + second + bodyGraph2 + third + bodyGraph3 + end;
	}

}
