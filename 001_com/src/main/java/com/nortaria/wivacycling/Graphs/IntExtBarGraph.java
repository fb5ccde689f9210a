/*
 * Builds a self-contained HTML page that draws one horizontal stacked Highcharts bar from two
 * values, using scripts loaded from the app's Android assets. The constructor fixes the page as
 * seven constant fragments. getGraph then rebuilds the text in a shared StringBuilder, alternating
 * those fragments with min, max, internal and external in that order. Each fragment ends exactly
 * where the next number must go. Every call clears the buffer first, so output from one instance
 * never accumulates.
 */
package com.nortaria.wivacycling.Graphs;

public class IntExtBarGraph
{
	private final String htmlHeader;
	private final String script1;
	private final String script2;
	private final String script3;
	private final String script4;
	private final String script5;
	private final String htmlEnd;
	/**
	 * Buffer owned by the instance and reused on every call; getGraph empties it on entry and
	 * returns its content as a new String, so a page already returned is unaffected by later
	 * calls.
	 */
	private final StringBuilder graph;


	public IntExtBarGraph()
	{
		graph = new StringBuilder();

		// Loads jQuery, Highcharts and its extra module from the app's html asset folder, then
		// opens the script block that the remaining fragments fill in.
		htmlHeader = "<html lang=\"en\" >\n" +
				"<head>\n" +
				"    <meta charset=\"utf-8\" />\n" +
				"    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
				"    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
				"    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
				"    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
				"    <script src=\"file:///android_asset/html/highchartsmore.js\" type=\"text/javascript\"></script>\n" +
				"    <style>body{width:100%;height:auto;}</style></head>\n" +
				"<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
				"<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
				"<script type='text/javascript'>\n";

		// Ends right after "min: " so the next appended text becomes the y-axis minimum; the chart
		// is 40 pixels high with no margins or spacing, and both x axes hide their lines, labels
		// and ticks.
		script1 = "   $(function () {\n" +
				"       $('#container').highcharts({\n" +
				"                chart: {\n" +
				"           type: 'bar',\n" +
				"            height: 40,\n" +
				"            backgroundColor: 'rgba(0,0,0,0)',\n" +
				"           margin: [0, 0, 0, 0],\n" +
				"           spacing: [0, 0, 0, 0],\n" +
				"                    inverted: true\n" +
				"        },\n" +
				"        title: {\n" +
				"            text: null\n" +
				"        },\n" +
				"        credits: {\n" +
				"            enabled: false\n" +
				"        },\n" +
				"        xAxis: [{\n" +
				"            reversed: false,\n" +
				"           lineWidth: 0,\n" +
				"           labels: {\n" +
				"              enabled: false\n" +
				"            },\n" +
				"            minorTickLength: 0,\n" +
				"           tickLength: 0\n" +
				"        },\n" +
				"        {\n" +
				"            opposite: true,\n" +
				"            reversed: false,\n" +
				"            linkedTo: 0,\n" +
				"           lineWidth: 0,\n" +
				"           labels: {\n" +
				"              enabled: false\n" +
				"            },\n" +
				"            minorTickLength: 0,\n" +
				"           tickLength: 0\n" +
				"        }],\n" +
				"        yAxis: {\n" +
				"            min: ";
		script2 = ",\n" +
				"            max: ";
		// Normal stacking with one shared grey color and a 40-pixel point width puts the two
		// series end to end in a single bar; the fragment ends inside the first series' data
		// array, ready for the internal value.
		script3 = ",\n" +
				"           title: {\n" +
				"              text: ''\n" +
				"            },\n" +
				"           lineWidth: 0,\n" +
				"           gridLineWidth: 0,\n" +
				"           lineColor: 'transparent',\n" +
				"           labels: {\n" +
				"              enabled: false\n" +
				"            },\n" +
				"            minorTickLength: 0,\n" +
				"           tickLength: 0\n" +
				"        },\n" +
				"        plotOptions: {\n" +
				"           series: {\n" +
				"               stacking: 'normal',\n" +
				"               color: '#808080',\n" +
				"                pointWidth: 40,\n" +
				"                states: {\n" +
				"                    hover: {\n" +
				"                        enabled: false\n" +
				"                    }\n" +
				"                },\n" +
				"               pointPadding: 0,\n" +
				"               groupPadding: 0\n" +
				"           }\n" +
				"       },\n" +
				"        subtitle: {\n" +
				"            text: null\n" +
				"        },\n" +
				"        legend: {\n" +
				"            enabled: false\n" +
				"        },\n" +
				"        tooltip: {\n" +
				"            enabled: false\n" +
				"         },\n" +
				"        series: [{\n" +
				"            name: 'internal',\n" +
				"                    data: [\n" +
				"            [";

		// Closes the internal series and opens the external one at the same nesting depth, so both
		// series carry one point each.
		script4 = "]\n" +
				"            ]\n" +
				"        }, {\n" +
				"            name: 'External',\n" +
				"                    data: [\n" +
				"            [";

		script5 = "]\n" +
				"            ]\n" +
				"        }]\n" +
				"        });\n" +
				"    });\n";

		htmlEnd = "</script>\n" +
				"</body>\n" +
				"</html>";


	}

	/**
	 * With min 0, max 100, internal 30 and external 45, the page reads min: 0.0, max: 100.0 and
	 * the data arrays hold 30.0 and 45.0, because Float.toString writes whole floats with a
	 * trailing .0.
	 */
	public String getGraph(float internal, float external, float min, float max)
	{
		// Clearing first is required: without it each call would append a second page after the
		// text of the previous one.
		graph.setLength(0);
		graph.append(htmlHeader);
		graph.append(script1);
		graph.append(Float.toString(min));
		graph.append(script2);
		graph.append(Float.toString(max));
		graph.append(script3);
		graph.append(Float.toString(internal));
		graph.append(script4);
		graph.append(Float.toString(external));
		graph.append(script5);
		graph.append(htmlEnd);

		return graph.toString();
	}
}
