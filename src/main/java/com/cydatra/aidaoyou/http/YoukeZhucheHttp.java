/*
 * Registers a tourist account by POSTing form-encoded fields to a fixed endpoint. It returns the
 * response body as a string, or null on a non-200 status or on any exception. Android forbids
 * network calls on the main thread, so calling this there ends in the catch and returns null.
 */
package com.cydatra.aidaoyou.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class YoukeZhucheHttp {
	//游客注册模块
	public static String LoginOfPostzhuche(String username, String password,String captcha)
	{
	    HttpURLConnection conn = null;
	    try {
	        // Uses a fixed address rather than MyConfig.HOST.
	        URL url = new URL("http://travel-api.example/lovetgapi/user.php?act=register&method=mobile&");
	        conn = (HttpURLConnection)url.openConnection();
	        conn.setRequestMethod("POST");
	        // Waits 10 seconds to connect and 5 seconds for each read.
	        conn.setConnectTimeout(10 * 1000);
	        conn.setReadTimeout(5 * 1000);
	        conn.setDoOutput(true); 
	        // String.valueOf turns a null argument into the text "null" before encoding. Spaces
	        // become '+', so "a b" becomes "user_name=a+b". The type field is always "user".
	        String data="user_name=" + URLEncoder.encode(String.valueOf(username), "UTF-8") +"&"+ "password=" + URLEncoder.encode(String.valueOf(password), "UTF-8")+"&"+ "type=" +"user"+"&"+"captcha="+URLEncoder.encode(String.valueOf(captcha), "UTF-8");
	        OutputStream out = conn.getOutputStream();
	        System.out.println("++++++++++++++++++++++++++++++++++++++++out"+out);
	        System.out.println("++++conn.getOutputStream"+conn.getOutputStream());
            // Every value is already percent-encoded ASCII, so the default charset used by
            // getBytes does not alter the body.
            out.write(data.getBytes());  
            System.out.println("++++data.getBytes()"+conn.getOutputStream()+data.getBytes());
            out.flush();  
            out.close(); 
            conn.connect();
	        
	        // Only status 200 yields a body. Every other status returns null, the same result as a
	        // failure.
	        if(conn.getResponseCode() == 200){
	            InputStream is = conn.getInputStream();
	            String result=getStringFromInputStream(is);
	            System.out.println("=============================================="+result);
	            return result;
	        }else{
	            return null;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }finally{ 
	        // Disconnects on every path, including the early returns and the exception path.
	        if(conn != null)
	            conn.disconnect();
	    }
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it and decodes the
	 * bytes with the platform default charset.
	 */
	private static String getStringFromInputStream(InputStream is)
	throws Exception{
		System.out.println("1"+is);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		System.out.println("2"+is);
		byte[] buff=new byte[1024];
		System.out.println("3"+is);
		int len=-1;
		while((len=is.read(buff))!=-1){
			baos.write(buff,0,len);
		}
		is.close();
		String html=baos.toString();
		System.out.println("4"+html);
		System.out.println("5"+baos);
		baos.close();
		System.out.println("5"+baos);
		return html;
	}
}
