package com.zenberen.calldetailer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper class responsible for rendering all the XML data
 */
public class DirectoryHelper {

    /**
     * Get all state names
     */
    public static Set<String> getListOfStates() {
        // The TreeSet drops states that appear in more than one file and keeps them in
        // alphabetical order.
        SortedSet<String> stateSet = new TreeSet<String>();
        // This reads LL1.xml through LL8.xml, then LLDoubleDigits.xml. A file that fails to load
        // adds nothing.
        for(int i=1; i<=8; i++)
            stateSet.addAll(getStateXMLData("state", "LL" + i));
        // also read the file with the 2 digit codes
        stateSet.addAll(getStateXMLData("state", "LLDoubleDigits"));
        return stateSet;
    }

    /**
     * Returns an pre-populated instance of {@link ISDCodeList} that contains a mapping from ISD names to ISD codes.
     * This object is the model for CallDetailerListAdapter
     */
    public static ISDCodeList getISDCodes() {
        ISDCodeList isdList = new ISDCodeList();
        Map<String,String> isdMap = new HashMap<String, String>();
        // Keyed by country name, so a repeated name keeps the last code read.
        isdMap.putAll(getISDXMLData("id", "countryCodes" ));
        isdList.setIsdMap(isdMap);
        return isdList;
    }

    /**
     * Returns an pre-populated instance of {@link STDCodeList} that contains a mapping from City name to STD code.
     * This object is the model for CallDetailerListAdapter
     */
    public static STDCodeList getAreaCodesByState(String stateName){
        STDCodeList stdCodes = new STDCodeList();
        stdCodes.setStateName(stateName);
        stdCodes.setStdMap(generateStdMap(stateName));
        return stdCodes;
    }

    /**
     * Generate the Map from City to STD Code
     */
    private static Map<String, String> generateStdMap(String stateName) {
        Map<String,String> codeMap = new HashMap<String, String>();
        // Files are merged in the same order as in getListOfStates. A city found in several files
        // keeps the code from the last file read, with LLDoubleDigits read last.
        for(int i=1; i<=8; i++)
            codeMap.putAll(getSTDXMLData(stateName, "state", "LL" + i));
        // also read the file with the 2 digit codes
        codeMap.putAll(getSTDXMLData(stateName, "state", "LLDoubleDigits"));

        return codeMap;
    }


    // -------------------------------------------------------------------
    // All the core helper methods for XML data rendering
    // -------------------------------------------------------------------

    /**
     * Returns the Map from City to STD code from the <b>fileName.xml</b> for a specific state for an attribute name
     */
    private static Map<String, String> getSTDXMLData(String keyAttribute, String keyAttributeName, String fileName) {
        Map<String,String> dataMap = new HashMap<String, String>();
        try{
            InputStream is = DirectoryHelper.class.getResourceAsStream("/com/zenberen/calldetailer/res/numberDataLL/"
                    + fileName	+ ".xml" );
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            // Normalizing merges adjacent text nodes, so item(0) below holds the element's whole
            // text.
            doc.getDocumentElement().normalize();
            NodeList nValueList = doc.getElementsByTagName("value");
            List<Element> elDataList = getElementByAttribute(nValueList, keyAttributeName, keyAttribute, true);
            if(elDataList != null){
                String data, code;
                for(Element elData: elDataList){
                    Node fnData = elData.getChildNodes().item(0);
                    // An element with no text maps under a null key.
                    data = fnData != null ? fnData.getNodeValue() : null;
                    code = elData.getAttribute("id");
                    dataMap.put(data, code);
                }
                return dataMap;
            }
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return dataMap;
    }

    /**
     * returns the ISDnames - ISDcode Map from the xml file
     */
    private static Map<String, String> getISDXMLData(String keyAttributeName, String fileName) {
        Map<String,String> dataMap = new HashMap<String, String>();
        try{
            InputStream is = DirectoryHelper.class.getResourceAsStream("/com/zenberen/calldetailer/res/numberData/"
                    + fileName + ".xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nValueList = doc.getElementsByTagName("value");
            String data, code;
            Node nValue; Element eValue;
            for(int i=0; i<nValueList.getLength(); i++){

                nValue = nValueList.item(i);
                if(nValue.getNodeType() == Node.ELEMENT_NODE){
                    eValue = (Element)nValue;
                    // Here the named attribute is the code and the element text is the country
                    // name, the reverse of attribute-then-text reading order.
                    code = eValue.getAttribute(keyAttributeName);
                    Node fnData = eValue.getChildNodes().item(0);
                    data = fnData != null ? fnData.getNodeValue() : null;
                    dataMap.put(data, code);
                }
            }
            return dataMap;
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return dataMap;
    }

    /**
     * Returns the set of state names from the <b>fileName.xml</b> read from the given attribute
     */
    private static Set<String> getStateXMLData(String keyAttributeName, String fileName) {
        Set<String> dataSet = new HashSet<String>();
        try{
            InputStream is = DirectoryHelper.class.getResourceAsStream("/com/zenberen/calldetailer/res/numberDataLL/"
                    + fileName	+ ".xml" );
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nValueList = doc.getElementsByTagName("value");
            String state;
            Node nValue; Element eValue;
            for(int i=0; i<nValueList.getLength(); i++){

                nValue = nValueList.item(i);
                if(nValue.getNodeType() == Node.ELEMENT_NODE){
                    eValue = (Element)nValue;
                    state = eValue.getAttribute(keyAttributeName);
                    dataSet.add(state);
                }
            }

            return dataSet;
        }catch(Exception exp){
            exp.printStackTrace();
        }
        return dataSet;
    }

    //utility function to return an element witth a specific attribute name and value to fetch the particular node from the tree
    private static List<Element> getElementByAttribute(NodeList nList, String keyAttributeName, String keyValue, boolean getAll) {
        List<Element> elementList = new ArrayList<Element>();

        for(int i=0; i<nList.getLength(); i++){
            Node nArea = nList.item(i);
            if(nArea.getNodeType() == Node.ELEMENT_NODE){
                Element eArea = (Element)nArea;
                String key = eArea.getAttribute(keyAttributeName);
                if(key.equalsIgnoreCase(keyValue)){
                    elementList.add(eArea);
                    if(getAll == false) break;
                }
            }
        }

        return elementList;
    }
}
