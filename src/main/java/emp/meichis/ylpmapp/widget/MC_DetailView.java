/*
 * Copies values between a plain Java object and the child views of this layout by reflection,
 * pairing each declared field with the view whose resource id name is the given prefix followed by
 * the field name. SetData reads each field through its get method and writes its string form into
 * views tagged "EditText" or "TextView". GetData goes the other way: it creates a new instance and
 * fills it from non-empty views tagged "EditText", and setFieldValue converts the text by the
 * field's simple type name. The view's tag string, not its class, decides how a view is handled.
 */
package emp.meichis.ylpmapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import emp.meichis.ylpmapp.common.MCLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Date;

public class MC_DetailView extends LinearLayout {
	public MC_DetailView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	public MC_DetailView(Context context) {
		super(context);
	}

	/**
	 * Goes only one level into TableRow children; views nested deeper inside a row keep their
	 * state.
	 */
	public void SetEnable(TableLayout mcview,boolean enableflag){
		for (int i = 0; i < mcview.getChildCount(); i++) {

			View v = mcview.getChildAt(i);
			if(v instanceof TableRow){
				for (int j = 0; j < ((TableRow) v).getChildCount(); j++) {
					View vc = ((TableRow) v).getChildAt(j);
					vc.setEnabled(enableflag);
				}
			}
			// The row itself, or any non-row child, is also switched.
			v.setEnabled(enableflag);

		}
	}

	public void SetData(Object obj,String fieldprefix) {
		Class<?> objClazz = obj.getClass();
		Field[] fields = objClazz.getDeclaredFields();
		for (Field field : fields) {
			try {
				// Ids are resolved in package "emp.meichis.ylrmapp", and 0 means no such id; for
				// example, prefix "et_" and field "Name" look up id "et_Name".
				int etid=getResources().getIdentifier(fieldprefix+field.getName(), "id", "emp.meichis.ylrmapp");
				// The getter name is case-sensitive, so field "name" needs a public "getname()". A
				// missing getter throws, and the outer catch skips that field silently.
				Method fieldGetMet = objClazz.getMethod("get" + field.getName());
				if (fieldGetMet != null&& etid!=0) {
					String result = null;
					Object fieldVal=null;
					fieldVal=fieldGetMet.invoke(obj);

					// A null value leaves the view unchanged.
					if(fieldVal==null){
						continue;
					}
						result=String.valueOf(fieldVal);

						Object controltype =this.findViewById(etid).getTag();//  对应的控件ID获取控件类型

					if (controltype != null) {
				     	try{
					      if (controltype.toString().equals("EditText")) {
					    	  EditText tv=((EditText) this.findViewById(etid));
					    	  tv.setText(result);
					    	  // clearFocus drops the focus from the edit box after it is filled.
					    	  tv.clearFocus();
					       }

					      if (controltype.toString().equals("TextView")) {

					    	  TextView tv=((TextView) this.findViewById(etid));
					    	  tv.setText(result);
					       }
				        }catch(Exception cstexp){
				           cstexp.printStackTrace();
						}
					}

				}
			} catch (Exception e) {
			} 
		}
	}
	
	public <T> T GetData(Class<T> clazz,String fieldprefix) {

	   Object o=null;
	   Method setMethod =null;
	   try {
		   // This needs an accessible no-arg constructor; if it fails, o stays null and null is
		   // returned.
		   o=clazz.newInstance();
	   }catch(IllegalAccessException e1){
		   e1.printStackTrace();
	   } catch(InstantiationException e1){
		   e1.printStackTrace();
	   }
	   Field[] fields=clazz.getDeclaredFields(); 
	    for(Field f :fields){ 
	        setMethod = null;
	        try{ 
	            // 获取到字段的set方法 
	        	setMethod = clazz.getMethod("set"+f.getName(),new Class[]{f.getType()}); 

	        }catch(Exception e){ 
	        } 
			int etid=getResources().getIdentifier(fieldprefix+f.getName(), "id", "emp.meichis.ylrmapp");
				
			// A field whose view is not inside this view is skipped, as in SetData.
			if(setMethod!=null && etid!=0 && this.findViewById(etid)!=null){//进行赋值操作
				 Object controltype =this.findViewById(etid).getTag();
					if (controltype != null) {
				     	try{
					      if (controltype.toString().equals("EditText")) {
					    	  EditText tv=((EditText) this.findViewById(etid));
					    	  // For example, "class java.lang.Integer" becomes "Integer", while
					    	  // the primitive "int" has no dot and stays "int".
					    	  String fieldtype=f.getType().toString();
					    	  if(fieldtype.indexOf(".")!=-1){
					    	    fieldtype=fieldtype.substring(fieldtype.lastIndexOf(".")+1);
					      	   }
					    	  // Empty text leaves the field at the value the constructor gave it.
					    	  if(!"".equals(tv.getText().toString())){
					    	     setFieldValue(o,setMethod,fieldtype,tv.getText());
					    	  }
					      }
					    }catch(Exception cstexp){
					           cstexp.printStackTrace();
					    }

					}
			}
	    } 
	    return (T)o;

	}

	private void setFieldValue(Object obj,Method fieldSetMethod,String fieldType,Object value){
			   String TAG="GETDATA";
		   if(value!=null && !"".equals(value)){
			   try {
				   if ("String".equals(fieldType)) {

							   fieldSetMethod.invoke(obj, value.toString());
					   
					    } else if ("Date".equals(fieldType)) {

							// java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d text; other text
							// throws, and the error is logged below.
							Date temp = Date.valueOf(value.toString());
							fieldSetMethod.invoke(obj, temp);

					    } else if ("Integer".equals(fieldType) || "int".equals(fieldType)) {

							Integer intval = Integer.parseInt(value.toString());
							fieldSetMethod.invoke(obj, intval);

					    } else if ("Long".equalsIgnoreCase(fieldType)) {

							Long temp =Long.parseLong(value.toString());
							fieldSetMethod.invoke(obj, temp);

					    } else if ("Double".equalsIgnoreCase(fieldType)) {

							Double temp = Double.parseDouble(value.toString());
							fieldSetMethod.invoke(obj, temp);

					    } else if ("Boolean".equalsIgnoreCase(fieldType)) {

							// Only "true", in any case, gives true; any other text gives false.
							Boolean temp = Boolean.parseBoolean(value.toString());
							fieldSetMethod.invoke(obj, temp);

					    } else {
							// The raw value is passed as is, and the reflective call succeeds only
							// if the setter's parameter accepts it.
							fieldSetMethod.invoke(obj, value);
							MCLog.e(TAG,TAG+">>>>setFiedlValue -> not supper type"+fieldType);
					    }
				}catch (Exception e) {
					// A parse or invoke failure, such as "abc" for an Integer field, is only
					// logged, and the field stays unset.
					MCLog.v(TAG,e.toString());
				}  
		    }
	 }

}
