/*
 * Shows a single payment screen, built entirely in code, where the user picks a recharge card type
 * and amount, types the card number and password, and submits. CardTypeListener handles the
 * card-type spinner: it loads that card's amounts into the second spinner, sets hints and length
 * caps on both inputs, and stores the carrier code and required lengths on the activity. An inner
 * listener on the amount spinner stores the chosen label. PayButtonListener reads those activity
 * fields, validates the inputs, and calls BmobPay.postPayData. When an order id comes back, the
 * activity returns RESULT_OK with the id in the "orderId" extra and finishes; otherwise it stays
 * open.
 */
package cn.bmob.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Bmob直充（充值卡充值）类
 */
public class CardPayActivity extends Activity {
	
	/**
	 * These four fields are written by CardTypeListener and read by PayButtonListener on pay.
	 * They stay null or 0 until the first selection.
	 */
	String selectedAmount;//卡面额
	/**
	 * Holds "SZX" for every mobile card (list positions 0 and 3 to 7), "UNICOM" for position 1 and
	 * "TELECOM" for position 2. It is sent to the server as the card type "c".
	 */
	String carrierType;//充值卡类型
	/**
	 * This is the exact length required, not a minimum, because PayButtonListener compares the
	 * input length with it using equality.
	 */
	int cardNumberLength;//卡号位数
	int cardPwdLength;//密码位数
	/**
	 * The order of cardTypeNames is fixed because its index picks the case in CardTypeListener.
	 * Reordering or inserting a name shifts every card's carrier, lengths and amounts.
	 */
	private ArrayAdapter<String> spinnerAdapter;
	//充值方式、卡类型
	private String[] cardTypeNames = {"中国移动话费充值卡","中国联通一卡充","中国电信全国通用卡",
			                           "广东移动充值卡","辽宁移动充值卡","江苏移动充值卡","浙江移动充值卡","福建移动充值卡"
	};
	 // 面额
     String[] amountsMobile={"10元","20元","30元","50元","100元","300元","500元"};
     /**
      * Each label must be digits followed by 元, because PayButtonListener removes 元 and passes the
      * rest to Integer.parseInt. A label with any other text would make parseInt throw. Unicom has
      * no 10元 option, and Telecom stops at 100元.
      */
     String[] amountsUnicom={"20元","30元","50元","100元","300元","500元"};
     String[] amountsTelecom={"20元","30元","50元","100元"};
     String[] amountsGuangdong={"10元","20元","30元","50元","100元","300元","500元"};
     String[] amountsLiaoning={"10元","20元","30元","50元","100元","300元","500元"};
     String[] amountsJiangsu={"10元","20元","30元","50元","100元","300元","500元"};
     String[] amountsZhejiang={"10元","20元","30元","50元","100元","300元","500元"};
     String[] amountsFujian={"10元","20元","30元","50元","100元","300元","500元"};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView below, because Android
        // rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //创建主布局
        LinearLayout layout_main = new LinearLayout(this);
        layout_main.setOrientation(LinearLayout.VERTICAL);
        layout_main.setBackgroundColor(Color.parseColor("#ffffff"));
        // The root is attached before its children are added. Views added to it later still
        // appear, because they join an already-displayed hierarchy.
        this.setContentView(layout_main);
        //创建标题栏布局并添加
        LinearLayout layout_head = new LinearLayout(this);
        // The header is 48dp tall, converted to pixels by getDip so its size matches across screen
        // densities.
        layout_head.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,getDip(CardPayActivity.this,48)));
        layout_head.setBackgroundColor(Color.parseColor("#40a555"));
        //标题栏文本
        TextView head_name = new TextView(this);
        head_name.setText("BmobPay 选择支付方式");
        head_name.setTextSize(20);
        head_name.setTextColor(Color.WHITE);
        layout_head.setGravity(Gravity.CENTER_VERTICAL);
        layout_head.addView(head_name);
        layout_main.addView(layout_head);
        // 创建内容布局并添加
        LinearLayout layout_content = new LinearLayout(this);
        LayoutParams content_layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
        		LayoutParams.FILL_PARENT);
        content_layoutParams.setMargins(5, 5, 5, 5);//外边距
        layout_content.setOrientation(LinearLayout.VERTICAL);
        layout_content.setLayoutParams(content_layoutParams);
        //子选项布局参数
        LayoutParams child_layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
       //下拉列表
        final Spinner cardTypeSpinner = new Spinner(this);
        cardTypeSpinner.setLayoutParams(child_layoutParams);
        cardTypeSpinner.setPrompt("请选择充值卡类型");
        layout_content.addView(cardTypeSpinner);
        //下拉列表
        final Spinner amountSpinner = new Spinner(this);
        amountSpinner.setLayoutParams(child_layoutParams);
        layout_content.addView(amountSpinner);
        //卡号输入框
        final EditText cardNumberInput = new EditText(this);
        cardNumberInput.setLayoutParams(child_layoutParams);
        cardNumberInput.setHint("输入卡号");
        // The numeric input type gives a digits keyboard. Both card number and password are
        // expected to be all digits.
        cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout_content.addView(cardNumberInput);
        //密码输入框
        final EditText cardPwdInput = new EditText(this);
        cardPwdInput.setLayoutParams(child_layoutParams);
        cardPwdInput.setHint("输入密码");
        // Length caps for this field are not set here. CardTypeListener sets them per card type.
        cardPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout_content.addView(cardPwdInput);
        //提示及客服信息
        TextView messageStartPay = new TextView(this);
        messageStartPay.setLayoutParams(child_layoutParams);
        messageStartPay.setTextColor(Color.parseColor("#000000"));
        messageStartPay.setText("请仔细确认以上信息后再进行下一步操作。如需帮助请用以下方式联系客服。");
        layout_content.addView(messageStartPay);
        TextView messageCall = new TextView(this);
        messageCall.setLayoutParams(child_layoutParams);
        messageCall.setTextColor(Color.parseColor("#000000"));
        messageCall.setText("客服QQ：123456789");
        layout_content.addView(messageCall);
        TextView messageQQ = new TextView(this);
        messageQQ.setLayoutParams(child_layoutParams);
        messageQQ.setTextColor(Color.parseColor("#000000"));
        messageQQ.setText("客服信箱：support@paysdk.example");
        layout_content.addView(messageQQ);
        TextView messageEmail = new TextView(this);
        messageEmail.setLayoutParams(child_layoutParams);
        messageEmail.setTextColor(Color.parseColor("#000000"));
        messageEmail.setText("客服时间：周一 ~ 周五 9:00-18:00");
        layout_content.addView(messageEmail);
        //支付按钮
	    final Button payBtn = new Button(this);
	    payBtn.setLayoutParams(child_layoutParams);
	    payBtn.setText("开始支付");
        layout_content.addView(payBtn);			
    	 layout_main.addView(layout_content);
        //可选  充值类型项
        spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,cardTypeNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cardTypeSpinner.setAdapter(spinnerAdapter);
        // The listener receives the amount spinner and both inputs so that a card-type change can
        // reconfigure all three together.
        cardTypeSpinner.setOnItemSelectedListener(new CardTypeListener(this, cardTypeSpinner, amountSpinner, cardNumberInput, cardPwdInput));
    				
         // The click listener reads the fields that CardTypeListener and the amount listener
         // write, so it depends on a card type and an amount having been selected first.
         payBtn.setOnClickListener(new PayButtonListener(this, cardNumberInput, cardPwdInput));
        
}
    
    /**
     * 将dip值换算为像素
     */
    public static int getDip(Context activity, int value) {
		// Truncates the scaled value to an int pixel count. For example, 48dp at density 1.5 gives
		// 72px, and at density 2.0 gives 96px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, activity.getResources().getDisplayMetrics());
	}

	/**
	 * Keeps references to the two spinners and two inputs. On each card-type selection it writes
	 * carrierType, cardNumberLength and cardPwdLength to the activity and rebuilds the amount
	 * spinner.
	 */
	private static final class CardTypeListener implements OnItemSelectedListener {

		final CardPayActivity activity;
		private final Spinner cardTypeSpinner;
		private final Spinner amountSpinner;
		private final EditText cardNumberInput;
		private final EditText cardPwdInput;

	    CardTypeListener(CardPayActivity activity,Spinner cardTypeSpinner,Spinner amountSpinner,EditText cardNumberInput,EditText cardPwdInput)
	    {
	        this.activity = activity;
	        this.cardTypeSpinner = cardTypeSpinner;
	        this.amountSpinner = amountSpinner;
	        this.cardNumberInput = cardNumberInput;
	        this.cardPwdInput = cardPwdInput;
	    }

	    @Override
	    public final void onItemSelected(AdapterView<?> adapterView, View view, int position,long id)
	    {
	        ArrayAdapter<String> spinnerAmount;
	        // Reads the position from the spinner rather than from the callback argument. For this
	        // spinner both give the same index.
	        int card_type_id = cardTypeSpinner.getSelectedItemPosition();
	    	amountSpinner.setPrompt("请选择充值金额");
	    	// Each case sets the same five things: amount list, carrier code, number hint with its
	    	// cap, password hint with its cap, and the two stored lengths. For example, position 1
	    	// gives Unicom amounts 20 to 500, "UNICOM", a 15-digit number and a 19-digit password.
	    	switch (card_type_id) {
			case 0://移动话费充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsMobile);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				// Provincial mobile cards reuse "SZX", so the server receives the same type for
				// them. Only their lengths differ, for example Liaoning 16/21 and Zhejiang 10/8.
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(17位)");
				activity.cardNumberLength = 17;
				// setFilters replaces the whole filter array, so each card type's cap replaces the
				// previous one instead of stacking. Text already typed is not trimmed by a new
				// cap.
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
				cardPwdInput.setHint("输入密码(18位)");
				activity.cardPwdLength = 18;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				break;
			case 1://联通一卡充
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsUnicom);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "UNICOM";
				cardNumberInput.setHint("输入卡号(15位)");
				activity.cardNumberLength = 15;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
				cardPwdInput.setHint("输入密码(19位)");
				activity.cardPwdLength = 19;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
				break;
			case 2://电信全国通用卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsTelecom);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "TELECOM";
				cardNumberInput.setHint("输入卡号(19位)");
				activity.cardNumberLength = 19;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
				cardPwdInput.setHint("输入密码(18位)");
				activity.cardPwdLength = 18;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				break;
			case 3://广东移动充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsGuangdong);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(17位)");
				activity.cardNumberLength = 17;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
				cardPwdInput.setHint("输入密码(18位)");
				activity.cardPwdLength = 18;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				break;
			case 4://辽宁移动充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsLiaoning);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(16位)");
				activity.cardNumberLength = 16;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				cardPwdInput.setHint("输入密码(21位)");
				activity.cardPwdLength = 21;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });
				break;
			case 5://江苏移动充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsJiangsu);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(16位)");
				activity.cardNumberLength = 16;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				cardPwdInput.setHint("输入密码(17位)");
				activity.cardPwdLength = 17;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
				break;
			case 6://浙江移动充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsZhejiang);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(10位)");
				activity.cardNumberLength = 10;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				cardPwdInput.setHint("输入密码(8位)");
				activity.cardPwdLength = 8;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				break;
			case 7://福建移动充值卡
				spinnerAmount = new ArrayAdapter<String>(activity,
						android.R.layout.simple_spinner_item, activity.amountsFujian);
				spinnerAmount
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				amountSpinner.setAdapter(spinnerAmount);
				activity.carrierType = "SZX";
				cardNumberInput.setHint("输入卡号(16位)");
				activity.cardNumberLength = 16;
				cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				cardPwdInput.setHint("输入密码(17位)");
				activity.cardPwdLength = 17;
				cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
				break;
			// Reached only for a position outside 0 to 7. The previous card's settings and amount
			// list then stay in place.
			default:
				break;
	    	}
	    	//支持充值金额选择
	 		amountSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

	 			  // Runs whenever the amount spinner's selection changes, including after a new
	 			  // adapter is set for another card type.
	 			  @Override
	     			  public void onItemSelected(AdapterView<?> adapterView, View view,
	     	                    int position, long id) {

	     					  // This stores the label text, e.g. "50元". PayButtonListener strips the 元
	     					  // before parsing.
	     					  activity.selectedAmount = amountSpinner.getSelectedItem().toString();

	     				  }

	 			  @Override
	     			  public void onNothingSelected(AdapterView<?> adapterView) {

	     			  }			
	 		});
	    }

	    @Override
	    public final void onNothingSelected(AdapterView<?> adapterView)
	    {
	    }
	}

	/**
	 * Validates on click and starts the payment. It reads the typed text from the inputs and the
	 * card settings from the activity fields.
	 */
	private static final class PayButtonListener implements OnClickListener {

		  private CardPayActivity activity;
		  private final EditText cardNumberInput;
		  private final EditText cardPwdInput;

	      PayButtonListener(CardPayActivity activity,EditText cardNumberInput,EditText cardPwdInput)
	      {
	    	  this.activity = activity;
	          this.cardNumberInput = cardNumberInput;
	          this.cardPwdInput = cardPwdInput;
	      }

	      @Override
	      public final void onClick(View view)
	      {
	    	//执行支付动作，并设置消息提示
	  	  			String cardNumber = cardNumberInput.getText().toString();
	  				String cardPwd = cardPwdInput.getText().toString();
	  				// For example, "50元" becomes "50" after 元 is removed and trimmed, then parses
	  				// to 50. The integer is what is sent as the amount "y".
	  				int cardmoney = Integer.parseInt(activity.selectedAmount.replace("元", "").trim());
	  				Log.i("bmob", "金额："+cardmoney);
	  				// Checks run in order: both fields non-empty, then the number's length, then
	  				// the password's length. The first failing check shows its own toast and the
	  				// request is not sent.
	  				if(!"".equals(cardNumber) && !"".equals(cardPwd) ){
	  					// Because LengthFilter caps typed input, this mostly rejects input that is
	  					// too short. For example, 14 digits for a Unicom card shows a toast asking
	  					// for 15. Text left over from a longer card type after a switch also fails
	  					// here.
	  					if((cardNumberInput.getText().length()) == activity.cardNumberLength){
	  						if((cardPwdInput.getText().length()) == activity.cardPwdLength){
	  				            String resultCard = BmobPay.postPayData(activity, activity.carrierType, cardNumber, cardPwd, cardmoney);
	  				                // A null id, whether from a network failure, a 404 or "rt"
	  				                // false, leaves the screen open with no toast.
	  				                if(resultCard != null){
	  				                	Intent intent = new Intent(activity, activity.getIntent().getClass()); 
	  									intent.putExtra("orderId", resultCard);
	  				                    // The caller gets the order id in its result callback
	  				                    // under the "orderId" extra. That id is the argument
	  				                    // BmobPay.queryPay takes.
	  				                    activity.setResult(Activity.RESULT_OK, intent); 
	  				                    activity.finish(); 	
	  				                }
	  						}else{
	  							Toast.makeText(activity,"请输入足够的密码位数（"+activity.cardPwdLength+"位）", Toast.LENGTH_SHORT).show(); 
	  						}
	  					}else{
	  						Toast.makeText(activity, "请输入足够的卡号位数（"+activity.cardNumberLength+"位）", Toast.LENGTH_SHORT).show(); 
	  					}
	  			}else{
	  				Toast.makeText(activity, "卡号或密码不能为空", Toast.LENGTH_SHORT).show(); 
	  			}
	      }
	}
}
