/*
 * Builds a complete HTML page that draws one stacked horizontal Highcharts bar with two segments,
 * named Internal and External, using script files from the app's android_asset folder. The page is
 * assembled from fixed template fragments held in fields, and getGraph splices the axis range, two
 * colors and two values between them in a fixed order. One StringBuilder is kept per instance and
 * is cleared at the start of each call, so each returned string holds only the chart for the
 * latest arguments.
 */
package com.nortaria.wivacycling.Graphs;

public class ColoredHistogram {
    /**
     * Shared by every getGraph call on this instance; it only holds a finished page between the
     * reset at the start of a call and the toString at its end.
     */
    private final StringBuilder graph = new StringBuilder();
    /**
     * Page head and body up to an open script tag. jquery and Highcharts load from the
     * android_asset html folder, and the chart is drawn into the div with id container, which
     * script1 selects.
     */
    private final String htmlHeader = "<html lang=\"en\" >\n" +
                                "<head>\n" +
                                "    <meta charset=\"utf-8\" />\n" +
                                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
                                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
                                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                                "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                                "    <script src=\"file:///android_asset/html/highchartsmore.js\" type=\"text/javascript\"></script>\n" +
                                "    <style>body{width:100%;height:auto;}</style>" +
                                "</head>\n" +
                                "<body leftmargin=\"0\" topmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\">\n" +
                                "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);\"></div>\n" +
                                "<script type='text/javascript'>\n";

    /**
     * Opens the chart options: a transparent bar chart 45 pixels high with zero margins and
     * spacing, no title, no credits and no axis labels. It ends right after "min: ", so the next
     * appended number becomes the y-axis minimum.
     */
    private final String script1 = "   $(function () {\n" +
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

    /**
     * Closes the min entry and opens max, so it must come after the min value and before the max
     * value.
     */
    private final String script2 = ",\n" +
            "            max: ";

    /**
     * Finishes the y axis and opens the first series. Stack labels are on, so the total of both
     * segments is printed over the bar in grey bold 18px text, shifted up by 26 pixels. Stacking
     * 'normal' puts both series into the same bar. The fragment ends inside an open quote after
     * "color: ", so a color string must come next.
     */
    private final String script3 = ",\n" +
                                    "stackLabels: {\n" +
                                    "                enabled: true,\n" +
                                    "                textAlign: 'center',\n" +
                                    "                y: -26,\n" +
                                    "                style: {\n" +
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

    /**
     * Closes the color quote and opens the data array that holds the Internal series' single
     * point.
     */
    private final String script4 = "              ',\n" +
            "                    data: [\n" +
                                    "            [";

    /**
     * Closes the Internal data and series, opens the External series and leaves its color quote
     * open, just as script3 does.
     */
    private final String script5 = "]\n" +
                                    "            ]\n" +
                                    "        }, {\n" +
                                    "            name: 'External',\n" +
                                    "           color: '";

    private final String script6 = "               ',\n" +
            "                    data: [\n" +
                                    "            [";
    /**
     * Closes the External data, the series list, the options object and the jQuery ready wrapper;
     * htmlEnd must follow to close the script and the page.
     */
    private final String script7 = "]\n" +
                                    "            ]\n" +
                                    "        }]\n" +
                                    "        });\n" +
                                    "    });\n";

    private final String htmlEnd = "</script>\n" +
                                    "</body>\n" +
                                    "</html>";

    /**
     * Returns the page as a String. intCol and extCol each pick #E00000 when true and #1e5195 when
     * false for their own segment. Floats are written with Float.toString, which JavaScript reads
     * as numbers. For example, min 0, max 100, internal 30 and external 45 give "min: 0.0", "max:
     * 100.0" and the points 30.0 and 45.0, whose stacked total of 75.0 appears as the stack label.
     * The fragments must be appended in exactly this order, because each one ends in the middle of
     * an expression where the next value belongs.
     */
    public String getGraph (boolean intCol, boolean extCol, float internal, float external, float min , float max){
        // clean up of old graph
        graph.setLength(0);
        graph.append(htmlHeader);
        // Initialization of scripts
        graph.append(script1);

        // insert min
        graph.append(Float.toString(min));

        graph.append(script2);

        // insert max
        graph.append(Float.toString(max));

        graph.append(script3);

        // insert Internal color
        if(intCol){
            // The color goes between the quote that script3 opens and the one script4 closes, so
            // it has to be plain text that contains no quote.
            graph.append("#E00000");
        }
        else {
            graph.append("#1e5195");
        }
        graph.append(script4);

        // insert the internal value
        graph.append(Float.toString(internal));

        graph.append(script5);

        // insert External color
        if(extCol){
            graph.append("#E00000");
        }
        else {
            graph.append("#1e5195");
        }
        graph.append(script6);

        // insert the external value
        graph.append(Float.toString(external));

        // script7 closes the chart call and htmlEnd then closes the page; leaving out either one
        // gives a script that does not parse.
        graph.append(script7);
        graph.append(htmlEnd);
        return  graph.toString();
    }

}
