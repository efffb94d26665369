/*
 * Produces a random ordering of the numbers 1 to 5 and maps a difficulty level to a number.
 */
package com.ixtevo.sleep.method;

import java.util.ArrayList;
import java.util.List;

public class GrabColorClass {
	
	List<Integer> list;

	//随机从List中取色
	public List<Integer> RandomColor(){
		// Each call replaces the list field with a new list.
		list = new ArrayList<Integer>();
		int a[]=new int[5];
		boolean b=false;
		a[0]= (int)((Math.random() * 5) + 1); 
		int k=1;
		// Keeps drawing from 1..5 until a value not yet in a[0..k-1] appears. Five distinct values
		// from five possible means the result is always a permutation, for example [3, 1, 5, 2,
		// 4].
		while(k<a.length){
			int c= (int)((Math.random() * 5) + 1);
			for(int j=0;j< k;j++){
				if(c==a[j]){
					b=false;
					break;
				}else{
					b=true;
				}
			}
			if(b){
				a[k]=c;
				k++;
			}
		}
		for(int i=0;i<a.length;i++){
			list.add(a[i]);
		}
		return list;		
	}
	
	//获取难度
	public int getDifficult(int Difficult){
		int difficult=0;
		if(Difficult==1){
			difficult+=10;
		}else if(Difficult==2){
			difficult+=20;
		}else if(Difficult==3){
			difficult+=50;
		}
		return difficult;
	}
	
	
}
