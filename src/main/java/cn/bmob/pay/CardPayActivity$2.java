package cn.bmob.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Pay button: checks input, requests an order id, and on success returns it to the caller as extra
 * "orderId" with RESULT_OK.
 */
final class CardPayActivity$2 implements OnClickListener {

	  private CardPayActivity activity;
	  private final EditText cardNumberInput;
	  private final EditText cardPwdInput;
	
      CardPayActivity$2(CardPayActivity activity1,EditText cardNumberInput1,EditText cardPwdInput1)
      {
    	  this.activity = activity1;
          this.cardNumberInput = cardNumberInput1;
          this.cardPwdInput = cardPwdInput1;
      }

      @Override
      public final void onClick(View paramView)
      {
    	//执行支付动作，并设置消息提示
  	  			String cardNumber = cardNumberInput.getText().toString();
  				String cardPwd = cardPwdInput.getText().toString();
  				// This is parsed before any input check: "100元" becomes 100.
  				int cardmoney = Integer.parseInt(activity.selectedAmount.replace("元", "").trim());
  				Log.i("bmob", "金额："+cardmoney);
  				// The empty check comes first, then the exact lengths for the selected card type.
  				// Each failure shows a toast and sends nothing.
  				if(!"".equals(cardNumber) && !"".equals(cardPwd) ){
  					if((cardNumberInput.getText().length()) == activity.cardNumberLength){
  						if((cardPwdInput.getText().length()) == activity.cardPwdLength){
  				            String resultCard = BmobPay.postPayData(activity, activity.carrierType, cardNumber, cardPwd, cardmoney);
  				                // A null result leaves the activity open with no message.
  				                if(resultCard != null){
  				                	Intent intent = new Intent(activity, activity.getIntent().getClass()); 
  									intent.putExtra("orderId", resultCard);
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
