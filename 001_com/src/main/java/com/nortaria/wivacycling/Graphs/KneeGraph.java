/*
 * Builds an HTML page for a 45-pixel-high horizontal stacked Highcharts bar showing an internal
 * and an external value, each in a color picked by a flag. The constructor fixes nine constant
 * fragments. getGraph refills the shared StringBuilder by inserting min, max, the internal color,
 * the sign-flipped internal value, the external color and the external value between them, in that
 * order. Unlike a plain two-value bar, the y axis prints a bold stack label, and each series sets
 * its own color instead of sharing one.
 */
package com.nortaria.wivacycling.Graphs;

public class KneeGraph
{
	private final String htmlHeader;
	private final String script1;
	private final String script2;
	private final String script3;
	private final String script4;
	private final String script5;
	private final String script6;
	private final String script7;
	private final String htmlEnd;
	/**
	 * Buffer reused across calls; getGraph empties it first and returns a new String, so earlier
	 * results stay intact.
	 */
	private final StringBuilder graph;


	public KneeGraph()
	{
		graph = new StringBuilder();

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

		// Same hidden-axis, zero-margin layout as the plain two-value bar, except the 45-pixel
		// height; it ends after "min: " so the next text is the axis minimum.
		script1 = "   $(function () {\n" +
				"       $('#container').highcharts({\n" +
				"                chart: {\n" +
				"           type: 'bar',\n" +
				"            height: 45,\n" +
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
		// Stack labels sit 26 pixels above the bar and print Math.abs of the stack total, so a
		// total of -12 is shown as 12; the fragment ends inside the internal series' color quotes.
		script3 = ",\n" +
				"stackLabels: {\n" +
				"                enabled: true,\n" +
				"                textAlign: 'center',\n" +
				"                y: -26,\n" +
				"                formatter:function() {\n" +
				"              return Math.abs(this.total);\n" +
				"  \t\t\t},               " +
				"style: {\n" +
				"                    color: '#808080',\n" +
				"                    fontSize: '18px',\n" +
				"                    fontWeight: 'bold'\n" +
				"                }\n" +
				"            },           title: {\n" +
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
				"            name: 'Internal',\n" +
				"            color: '";

		script4 =
				"              ',\n" +
						"                    data: [-\n" +
						"            [";

		script5 =
				"]\n" +
						"            ]\n" +
						"        }, {\n" +
						"            name: 'External',\n" +
						"           color: '";
		// Closes the external series' color string and opens its data array, which receives the
		// value with its sign unchanged.
		script6 =
				"               ',\n" +
						"                    data: [\n" +
						"            [";

		script7 =
				"]\n" +
						"            ]\n" +
						"        }]\n" +
						"        });\n" +
						"    });\n";

		htmlEnd = "</script>\n" +
				"</body>\n" +
				"</html>";


	}

	/**
	 * intCol and extCol choose each series' color independently: true gives #E00000 and false
	 * gives #1e5195, so both bars can share either color.
	 */
	public String getGraph(boolean intCol, boolean extCol, float internal, float external, float min, float max)
	{
		// Without this reset each call would append a second page after the previous one.
		graph.setLength(0);
		graph.append(htmlHeader);
		graph.append(script1);
		graph.append(Float.toString(min));
		graph.append(script2);
		graph.append(Float.toString(max));
		graph.append(script3);
		// The color is written between the quotes that script3 leaves open, so only a bare hex
		// code may go here.
		if (intCol)
		{
			graph.append("#E00000");
		}
		else
		{
			graph.append("#1e5195");
		}
		graph.append(script4);
		// The internal value is written with its sign flipped, so 4.5f becomes -4.5, while the
		// external value further down keeps its sign.
		graph.append(Float.toString(-internal));
		graph.append(script5);
		if (extCol)
		{
			graph.append("#E00000");
		}
		else
		{
			graph.append("#1e5195");
		}
		graph.append(script6);
		graph.append(Float.toString(external));
		graph.append(script7);
		graph.append(htmlEnd);

		return graph.toString();
	}
}
