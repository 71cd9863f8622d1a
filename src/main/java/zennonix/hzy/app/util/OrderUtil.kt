/*
 * Turns integer order codes into display text, a text colour and yes/no checks for which actions
 * an order allows. The status codes handled are 0, 1, 2, 3 and 10, as listed in the comment on
 * getStatusTipText. No state is kept between calls, and every function works from its arguments
 * alone.
 */
package zennonix.hzy.app.util

import android.content.Context

import zennonix.hzy.app.R

object OrderUtil {

    /**
     * 获取状态描述
     * status:0待支付,1待发货,2待收货,3已完成,10已取消
     */
    fun getStatusTipText(status:Int,paymentStatus:Int):String{
        // A status outside the listed codes leaves this empty, so the caller receives an empty
        // string.
        var str = ""
        when(status){
            0 -> str = "待支付"
            1 -> str = "待发货"
            2 -> str = "待收货"
            3 -> str = "已完成"
            10 -> {
                str = "已取消"
                // For a cancelled order, paymentStatus 3 switches the text to refunded: (10, 3)
                // gives 已退款, while (10, 0) gives 已取消.
                if(paymentStatus==3){
                    str = "已退款"
                }
            }
        }
        return str
    }

    /**
     * 获取支付类型
     * 0支付宝,1微信,2余额，3金币
     */
    fun getPaymentType(paymentType:Int,paymentStatus:Int):String{
        // An unknown paymentType keeps this starting value, so it reads as Alipay.
        var type = "支付宝"
        when(paymentType){
            0 -> type = "支付宝"
            1 -> type = "微信"
            2 -> type = "余额"
            3 -> type = "金币"
        }
        // paymentStatus 0 overrides any payment type: (1, 0) returns 未支付, not 微信.
        if(paymentStatus==0){
            type = "未支付"
        }
        return type
    }

    /**
     * 是否为待支付订单
     */
    fun isWaitPayOrder(status:Int):Boolean{
        return status==0
    }

    /**
     * 是否待收货订单
     */
    fun isWaitShouhuo(status:Int):Boolean{
        return status==2
    }

    /**
     * 是否待发货订单
     */
    fun isWaitFahuo(status:Int):Boolean{
        return status==1
    }

    /**
     * 是否可以取消的订单
     */
    fun isCanCancel(status:Int):Boolean{
        // Cancelling is allowed only before shipment; status 2 and later return false.
        return status==0||status==1
    }

    /**
     * 是否可以删除的订单
     */
    fun isCanDelete(status:Int):Boolean{
        // Only completed (3) or cancelled (10) orders can be deleted.
        return status==10||status==3
    }

    /**
     * 获取状态描述的颜色
     */
    fun getStatusColorTip(context: Context,status: Int):Int{
        // Black is the default for status 3, status 10 and any unknown code; statuses 0 to 2 all
        // use the same red.
        var color = context.resources.getColor(R.color.black)
        when(status){
            0 -> color = context.resources.getColor(R.color.red_f0)
            1 -> color = context.resources.getColor(R.color.red_f0)
            2 -> color = context.resources.getColor(R.color.red_f0)
        }
        return color
    }

}
