/*
 * Builds a complete HTML page showing one stacked horizontal Highcharts bar split into an Internal
 * and an External segment, with script files loaded from the app's android_asset folder. Fixed
 * template fragments held in fields are appended in order by getGraph, with the axis range, two
 * colors and two values spliced in between. The single StringBuilder is reused per instance and
 * cleared on each call. Unlike ColoredHistogram, the chart is 55 pixels high with a 20-pixel
 * bottom margin and shows no stack total.
 */
package com.nortaria.wivacycling.Graphs;

public class IntExtBar {
    /**
     * Reused across calls on this instance; getGraph clears it first, so the returned page never
     * carries text from an earlier call.
     */
    private final StringBuilder graph = new StringBuilder();
    /**
     * Page head and body up to an open script tag; the chart is drawn into the div with id
     * container that script1 selects.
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
     * Chart options for a transparent bar chart 55 pixels high, with 20 pixels of bottom margin
     * and no labels on either x axis. It ends after "min: ", so the next appended number becomes
     * the y-axis minimum.
     */
    private final String script1 = "   $(function () {\n" +
            "       $('#container').highcharts({\n" +
            "                chart: {\n" +
            "           type: 'bar',\n" +
            "            height: 55,\n" +
            "            backgroundColor: 'rgba(0,0,0,0)',\n" +
            "           margin: [0, 0, 20, 0],\n" +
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
     * Closes the min entry and opens max, so it has to sit between the min and max values.
     */
    private final String script2 = ",\n" +
            "            max: ";

    /**
     * Finishes the y axis with its labels, grid and line hidden, and stacks both series into one
     * 40-pixel-wide bar. It opens the Internal series and ends inside an open quote after "color:
     * ", where the color string goes.
     */
    private final String script3 = ",\n" +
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
     * Closes the Internal color quote and opens the data array for its single point.
     */
    private final String script4 = "              ',\n" +
            "                    data: [\n" +
                                    "            [";

    /**
     * Closes the Internal series and opens the External one, again leaving the color quote open.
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
     * Closes the External data, the series list, the options and the jQuery wrapper; htmlEnd must
     * follow.
     */
    private final String script7 = "]\n" +
                                    "            ]\n" +
                                    "        }]\n" +
                                    "        });\n" +
                                    "    });\n";

    /**
     * Closes the script block and the page opened by htmlHeader.
     */
    private final String htmlEnd = "</script>\n" +
                                    "</body>\n" +
                                    "</html>";

    /**
     * Returns the page text. A true intCol or extCol selects #E00000 for that segment, and false
     * selects #1e5195. Numbers are written with Float.toString; min 0, max 50, internal 20 and
     * external 15 give "min: 0.0", "max: 50.0" and segments of 20.0 and 15.0 stacked to 35.0.
     * Every fragment ends mid-expression, so the appends must stay in this order.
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
            // The color is written between the quotes that script3 opens and script4 closes, so it
            // must contain no quote character.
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

        graph.append(script7);
        graph.append(htmlEnd);
        return  graph.toString();
    }

}
