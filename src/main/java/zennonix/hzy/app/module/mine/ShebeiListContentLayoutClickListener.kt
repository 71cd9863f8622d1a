/*
 * Handles a tap on a device row. In edit mode (isShowBianjiBase) the tap toggles the item's
 * selection, keeps mListId in step and updates the bottom bar; otherwise it opens the device
 * detail screen.
 */
package zennonix.hzy.app.module.mine

import android.view.View

import cn.beldarix.baseframe.bean.ZhaozuInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView

import zennonix.hzy.app.R
import zennonix.hzy.app.module.main.ErshouDetailActivity

class ShebeiListContentLayoutClickListener(private val outer: MainRecyclerAdapter, private val info: ZhaozuInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (info.isShowBianjiBase){
            if (info.isSelectBase){
                info.isSelectBase = false
                outer.fragment.mListId.remove(info)
            }else{
                info.isSelectBase = true
                outer.fragment.mListId.add(info)
            }
            // The bar is recomputed from mListId's size: any selection turns on delete_text, and
            // quanxuan_text switches to 清空 only when the count equals outer.list's size. For
            // example, 3 of 3 selected shows 清空, and 2 of 3 shows 全选.
            if (outer.fragment.mListId.size > 0){

                outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = true
                if (outer.fragment.mListId.size == outer.list.size){
                    //全选
                    outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = true
                    outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "清空"
                }else{
                    outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                    outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
                }
            }else{
                //取消全选
                outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.delete_text).isSelected = false
                outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).isSelected = false
                outer.fragment.mView.findViewById<TypeFaceTextView>(R.id.quanxuan_text).text = "全选"
            }
            // Redraws the rows so the toggled item's check mark updates.
            outer.mAdapter.notifyDataSetChanged()
        }else{
            if (!outer.baseActivity.isFastClick()){
                //设备详情
                ErshouDetailActivity.newInstance(outer.baseActivity, if (outer.fragment.entryType==3) 3 else 2,info.id,"设备详情",outer.mAdapter.hashCode().toString(),info)
            }
        }

    }
}
