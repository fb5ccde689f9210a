/*
 * Produces an HTML page with a Highcharts bar chart that holds one category: the left value is
 * drawn as a bar growing left of zero and the right value as a bar growing right, each labelled
 * with its absolute size, and the category name is shown as a large white label. The constructor
 * stores the two values and the name, and getGraph builds the page from them on each call. It
 * writes the whole page to the Android debug log before returning it.
 */
package com.nortaria.wivacycling.Graphs;

import android.util.Log;

public class CompareBackGraph {
    /**
     * Both values are inserted into the JavaScript source verbatim as expressions, so they must be
     * JavaScript numeric text such as "12" or "3.5"; getGraph neither parses nor checks them.
     */
    String left;
    String right;
    /**
     * Stored with spaces turned into underscores. In the script, JavaScript's string replace
     * changes only the first underscore: that underscore is wrapped in a transparent span, so it
     * takes up space but is not seen, and the text after it opens a white span that the extra
     * closing tag in categorie closes. "Left_leg" therefore reads as "Left leg".
     */
    String name;

    /**
     * name must not be null, because replaceAll is called on it. Each space becomes an underscore,
     * so "Left leg" is stored as "Left_leg".
     */
    public CompareBackGraph(String left, String right,String name){
        this.left = left;
        this.right = right;
        this.name = name.replaceAll(" ", "_");
    }

    /**
     * Builds the page fresh on each call from the stored fields, so repeated calls return the same
     * text. Backslashes are doubled before single quotes are escaped, so the backslashes added for
     * quotes are not doubled again; O'Neil becomes O\'Neil, which keeps the single-quoted literal
     * closed.
     */
    public String getGraph(){
        // Loads jquery and Highcharts from the android_asset html folder and opens the script
        // block that javaScript fills; the chart is rendered into the div with id container.
        String htmlHead = "<html lang=\"en\" >\n" +
                "<head>\n" +
                "    <meta charset=\"utf-8\" />\n" +
                "    <meta name=\"author\" content=\"Script Tutorials\" />\n" +
                "    <title>How to create active charts using Highcharts | Script Tutorials</title>\n" +
                "    <script src=\"file:///android_asset/html/jquery.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts.js\" type=\"text/javascript\"></script>\n" +
                "    <script src=\"file:///android_asset/html/highcharts-more.js\" type=\"text/javascript\"></script>\n" +
                "    <style>body{width:100%;height:auto;}</style>" +
                "</head>\n" +
                "<body>\n" +
                "<div id=\"container\" class=\"chart\" style=\"background-color: rgba(0,0,0,0);height:0px;\"></div>\n" +
                "<script type='text/javascript'>\n" ;

        // escape the name for use inside a single-quoted JavaScript string
        String safeName = name.replace("\\", "\\\\").replace("'", "\\'");

        // minMax is the larger of left and right plus 60%, and the y axis runs from -minMax to
        // minMax so that both bars fit with room for their labels. For left 10 and right 25,
        // minMax is 25 + 15 = 40. The left series plots -left so that it grows leftwards, and the
        // label formatter shows Math.abs, so a bar at -10 reads 10. fa shifts the left bar's data
        // label by -385 pixels when left is 0 and by -10 otherwise. The category label sits a
        // third of the window width from the left.
        String javaScript ="$(function () {\n" +
                "    var chart;\n" +
                "    var left = "+left+";\n" +
                "    var right = "+right+";\n" +
                "    categories = ['Stride'];\n" +
                "    var catName = '"+safeName+"';\n" +
                "        var transparent = catName.replace('_', '<span style=\"color:rgba(0,0,0,0)\">_</span><span style=\"color:#fff\">');\n" +
                "    var categorie = '<span style=\"color:#fff\">' + transparent + '</span></span>';    " +
                "var minMax = left > right ? left + left * 0.60 : right + right * 0.60;\n" +
                "    var fa = left == 0 ? -385 : -10;\n" +
                "    $(document).ready(function () {\n" +
                "        $('#container').highcharts({\n" +
                "            chart: {\n" +
                "                type: 'bar',\n" +
                "                height: 90,\n" +
                "                backgroundColor: 'rgba(0,0,0,0)',\n" +
                "                plotBackgroundColor: 'rgba(0,0,0,0)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "\n" +
                "                margin: -15,            },\n" +
                "            title: {\n" +
                "                text: ''\n" +
                "            },\n" +
                "            subtitle: {\n" +
                "                text: ''\n" +
                "            },\n" +
                "            xAxis: [{\n" +
                "                categories: [categorie],\n" +
                "                reversed: false,\n" +
                "                labels: {\n" +
                "                    centered: true,\n" +
                "                    y: -43,\n" +
                "                    align: 'left',\n" +
                "                    x: window.innerWidth / 3,\n" +
                "                    step: 0,style:{\n" +
                "                        fontSize: '2.7em',textShadow: '0px 0px 40px #000'\n" +
                "                    }\n" +
                "                },\n" +
                "                height: 170,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "                minorTickLength: 0,\n" +
                "                tickLength: 0,\n" +
                "            }, { // mirror axis on right side\n" +
                "                opposite: true,\n" +
                "                reversed: false,\n" +
                "                categories: ' ',\n" +
                "                linkedTo: 0,\n" +
                "                labels: {\n" +
                "                    step: 0\n" +
                "                },\n" +
                "                height: 170,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "            }],\n" +
                "            gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            yAxis: {\n" +
                "                title: {\n" +
                "                    text: ' '\n" +
                "                },\n" +
                "                labels: {\n" +
                "                    formatter: function () {\n" +
                "                        return ' ';\n" +
                "                    }\n" +
                "                },\n" +
                "                min: -minMax,\n" +
                "                max: minMax,\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                lineWidth: 0,\n" +
                "                minorGridLineWidth: 0,\n" +
                "                lineColor: 'transparent',\n" +
                "            },\n" +
                "            credits: false,\n" +
                "            plotOptions: {\n" +
                "                bar: {\n" +
                "                    dataLabels: {\n" +
                "                        enabled: true,\n" +
                "                        formatter: function () {\n" +
                "                            return Math.abs(this.y);\n" +
                "                        },\n" +
                "                        color: '#000',\n" +
                "                        inside: false,\n" +
                "                        padding: 2,\n" +
                "                        gridLineColor: 'rgba(0,0,0,0)',style:{\n" +
                "                        fontSize: '3em',\n" +
                "                    }                    }\n" +
                "                },\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "                series: {\n" +
                "                    stacking: 'normal'\n" +
                "                },\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "\n" +
                "            },\n" +
                "            legend: {\n" +
                "                enabled: false\n" +
                "            },\n" +
                "\n" +
                "            tooltip: {\n" +
                "                enabled: false,\n" +
                "            },\n" +
                "            gridLineColor: 'rgba(0,0,0,0)',\n" +
                "\n" +
                "            series: [{\n" +
                "                enabled: false,\n" +
                "                dataLabels: {\n" +
                "                x: fa\n" +
                "                        },\n" +
                "                data: [-left],\n" +
                "                color: 'rgb(115,115,115)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            }, {\n" +
                "                name: '',\n" +
                "                data: [right],\n" +
                "                color: 'rgb(31,41,91)',\n" +
                "                gridLineColor: 'rgba(0,0,0,0)',\n" +
                "            }]\n" +
                "        });\n" +
                "    });\n" +
                "\n" +
                "});";

        // Closes the script block and the page that htmlHead opened.
        String htmlEnd = "</script>\n" +
                "</body>\n" +
                "</html>";
        // Logs the full page at debug level under the tag "cbg " on each call; it is the same text
        // that is returned.
        Log.d("cbg ",htmlHead + javaScript + htmlEnd);
        // The three parts are concatenated again here, and the result matches the logged string.
        return htmlHead + javaScript + htmlEnd;
    }
}
